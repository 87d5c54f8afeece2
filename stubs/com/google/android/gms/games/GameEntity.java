// Stand-in for Google Play Games services' GameEntity (renamed getters as the code calls them): a game's details, one value per parcel field id.
package com.google.android.gms.games;

import android.net.Uri;

/**
 * Unlike the library's GameEntity, which is Parcelable and compares games by their values, this
 * stub implements no interface and keeps Object's identity equals and hashCode, so two entities
 * built from the same values are not equal.
 */
public final class GameEntity {
    private final int field1000;
    private final String field1;
    private final String field2;
    private final String field3;
    private final String field4;
    private final String field5;
    private final String field6;
    private final Uri field7;
    private final Uri field8;
    private final Uri field9;
    private final boolean field10;
    private final boolean field11;
    private final String field12;
    private final int field13;
    private final int field14;
    private final int field15;
    private final boolean field16;
    private final boolean field17;
    private final String field18;
    private final String field19;
    private final String field20;
    private final boolean field21;
    private final boolean field22;
    private final boolean field23;
    private final String field24;
    private final boolean field25;

    public GameEntity(int field1000, String field1, String field2, String field3, String field4, String field5,
            String field6, Uri field7, Uri field8, Uri field9, boolean field10, boolean field11,
            String field12, int field13, int field14, int field15, boolean field16, boolean field17,
            String field18, String field19, String field20, boolean field21, boolean field22, boolean field23,
            String field24, boolean field25) {
        this.field1000 = field1000;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
        this.field8 = field8;
        this.field9 = field9;
        this.field10 = field10;
        this.field11 = field11;
        this.field12 = field12;
        this.field13 = field13;
        this.field14 = field14;
        this.field15 = field15;
        this.field16 = field16;
        this.field17 = field17;
        this.field18 = field18;
        this.field19 = field19;
        this.field20 = field20;
        this.field21 = field21;
        this.field22 = field22;
        this.field23 = field23;
        this.field24 = field24;
        this.field25 = field25;
    }

    /** Field id 1. */
    public String Thanhhoai387() {
        return field1;
    }

    /** Field id 2. */
    public String Hoangdung326() {
        return field2;
    }

    /** Field id 3. */
    public String thuylieu21071990() {
        return field3;
    }

    /** Field id 4. */
    public String Huyhung1985206() {
        return field4;
    }

    /** Field id 5. */
    public String khanhphuong456vn() {
        return field5;
    }

    /** Field id 6. */
    public String tannb456817() {
        return field6;
    }

    /** Field id 7. */
    public Uri halong107() {
        return field7;
    }

    /** Field id 8. */
    public Uri Hahiphoi9999() {
        return field8;
    }

    /** Field id 9. */
    public Uri Vk_khoa() {
        return field9;
    }

    /** Field id 10. */
    public boolean TrinhNguyenKhoi() {
        return field10;
    }

    /** Field id 11. */
    public boolean tu0914337226() {
        return field11;
    }

    /** Field id 12. */
    public String banglang593() {
        return field12;
    }

    /** Field id 13. */
    public int thanhtoa729() {
        return field13;
    }

    /** Field id 14. */
    public int Honglala97() {
        return field14;
    }

    /** Field id 15. */
    public int tampham1990() {
        return field15;
    }

    /** Field id 16. */
    public boolean tienmoi0303() {
        return field16;
    }

    /** Field id 17. */
    public boolean thanhnhan2206() {
        return field17;
    }

    /** Field id 18. */
    public String Uyenbeou() {
        return field18;
    }

    /** Field id 19. */
    public String mangxa81() {
        return field19;
    }

    /** Field id 20. */
    public String leechongwei82() {
        return field20;
    }

    /** Field id 21. */
    public boolean Vutientuyenquang225() {
        return field21;
    }

    /** Field id 22. */
    public boolean menolasao() {
        return field22;
    }

    /** Field id 23. */
    public boolean thy209() {
        return field23;
    }

    /** Field id 24. */
    public String thoanpvps1010() {
        return field24;
    }

    /** Field id 25. */
    public boolean Quangkun1997() {
        return field25;
    }

    /** Field id 1000. */
    public int Octiu22() {
        return field1000;
    }
}
