/*
 * Keeps a fixed table of five platform configurations and hands one out for each PlatformType. The
 * table lives in the single instance created at class load, and getPlatform reads it by the enum's
 * index, so each constant's index must equal the position of its entry in mSupportedPlatforms.
 * fromValue turns a raw, possibly null integer into a constant, so a stored or received number
 * reaches a Platform in two steps. Platform holds twelve strings, set once by its constructor and
 * read through getters only.
 */
package id.co.raltatec.android.sdk.common;

public class SupportedPlatforms {

    /**
     * Static initialization runs the private constructor, and with it the instance initializer
     * that builds mSupportedPlatforms, so the table is filled before any call to getPlatform can
     * reach it.
     */
    private static final SupportedPlatforms mInstance = new SupportedPlatforms();

    private SupportedPlatforms() {
    }

    public static Platform getPlatform(PlatformType platformType) {
        // The enum index is used directly as the array position. For example, PLATFORM_MOCHIGAMES
        // has value 3 and returns the fourth entry, whose key is "mochi". A null platformType
        // throws NullPointerException.
        return mInstance.mSupportedPlatforms[platformType.value()];
    }

    /**
     * Platforms type
     */
    public enum PlatformType {

        /**
         * Each index is both the array position used by getPlatform and the number that fromValue
         * maps back. A new constant needs a table entry at the same position, or getPlatform
         * throws ArrayIndexOutOfBoundsException for it.
         */
        PLATFORM_RALTATEC(0),
        PLATFORM_OMOGAMES(1),
        PLATFORM_OMOPLAY(2),
        PLATFORM_MOCHIGAMES(3),
        PLATFORM_CASINO(4);

        private final int mIndex;


        PlatformType(int index) {
            this.mIndex = index;
        }

        public int value() {
            return mIndex;
        }

        /**
         * A null value or any value outside 1..4 falls back to PLATFORM_RALTATEC. For example, 0,
         * 7 and -1 all map to it.
         */
        public static PlatformType fromValue(Integer aPlatformType) {
            // This check must come first, because switching on a null Integer unboxes it and
            // throws NullPointerException.
            if (aPlatformType == null) {
                return PLATFORM_RALTATEC;
            }

            // Cases 1 to 4 return the constant whose value() is that same number, so
            // fromValue(x).value() == x holds for every x from 0 to 4.
            switch (aPlatformType) {
                case 1:
                    return PLATFORM_OMOGAMES;
                case 2:
                    return PLATFORM_OMOPLAY;
                case 3:
                    return PLATFORM_MOCHIGAMES;
                case 4:
                    return PLATFORM_CASINO;
                default:
                    return PLATFORM_RALTATEC;
            }
        }
    }

    /**
     * Platform object
     */
    public static class Platform {
        private String mName;
        private String mKey;
        private String mDomainName;
        private String mApiAddress;
        private String mTopupPageUrl;
        private String mAccountPrefix;
        private String mSupportChatId;
        private String mSupportEmailAddress;
        private String mSupportPhoneNumber;
        private String mLogoUrl;
        private String mLogoSmallUrl;
        private String mCopyright;

        /**
         * Every parameter is a String, so two swapped arguments still compile. Each table entry
         * must list its values in exactly this order.
         */
        public Platform(String aName,
                        String aKey,
                        String aDomainName,
                        String aApiAddress,
                        String aTopupPageUrl,
                        String aAccountPrefix,
                        String aSupportChatId,
                        String aSupportEmailAddress,
                        String aSupportPhoneNumber,
                        String aLogoUrl,
                        String aLogoSmallUrl,
                        String aCopyright) {
            mName = aName;
            mKey = aKey;
            mDomainName = aDomainName;
            mApiAddress = aApiAddress;
            mTopupPageUrl = aTopupPageUrl;
            mAccountPrefix = aAccountPrefix;
            mSupportChatId = aSupportChatId;
            mSupportEmailAddress = aSupportEmailAddress;
            mSupportPhoneNumber = aSupportPhoneNumber;
            mLogoUrl = aLogoUrl;
            mLogoSmallUrl = aLogoSmallUrl;
            mCopyright = aCopyright;
        }

        public String getName() {
            return mName;
        }

        public String getKey() {
            return mKey;
        }

        public String getDomainName() {
            return mDomainName;
        }

        /**
         * All five table entries carry the same API address, so this value alone does not tell the
         * platforms apart.
         */
        public String getApiAddress() {
            return mApiAddress;
        }

        public String getTopupPageUrl() {
            return mTopupPageUrl;
        }

        /**
         * Prefixes are not unique. The second and third entries share one, so a prefix cannot
         * identify a platform on its own.
         */
        public String getAccountPrefix() {
            return mAccountPrefix;
        }

        public String getSupportChatId() {
            return mSupportChatId;
        }

        public String getSupportEmailAddress() {
            return mSupportEmailAddress;
        }

        public String getSupportPhoneNumber() {
            return mSupportPhoneNumber;
        }

        public String getLogoUrl() {
            return mLogoUrl;
        }

        public String getLogoSmallUrl() {
            return mLogoSmallUrl;
        }

        public String getCopyright() {
            return mCopyright;
        }
    }

    private Platform[] mSupportedPlatforms = {
            new Platform(
                    "Alpha Portal",
                    "raltatec",
                    "alpha.example",
                    "https://api.alpha-id.example/v1",
                    "https://alpha-id.example/v1/billing/product/other",
                    "MG",
                    "alpha_cs",
                    "cs@alpha.example",
                    "+62 21 5550100",
                    "http://alpha-id.example/images/alpha-small.png",
                    "http://alpha-id.example/images/alpha-footer.png",
                    "Copyright" + '\u00A9' + " 2016 Alpha Portal"),
            new Platform(
                    "Beta Portal",
                    "omogames",
                    "beta.example",
                    "https://api.alpha-id.example/v1",
                    "https://beta.example/v1/billing/product/other",
                    "OG",
                    "cs_beta",
                    "cs@beta.example",
                    "+62 21 5550100",
                    "http://beta.example/images/logo-beta.png",
                    "http://beta.example/images/logo-beta-small.png",
                    "Copyright" + '\u00A9' + " 2016 Beta Portal"),
            new Platform(
                    "Gamma Portal",
                    "omoplay",
                    "gamma.example",
                    "https://api.alpha-id.example/v1",
                    "https://gamma.example/v1/billing/product/other",
                    "OG",
                    "cs_gamma",
                    "cs@gamma.example",
                    "+62 21 5550100",
                    "http://gamma.example/images/logo-gamma.png",
                    "http://gamma.example/images/logo-gamma-small.png",
                    "Copyright" + '\u00A9' + " 2016 Gamma Portal"),
            new Platform(
                    "Delta Portal",
                    "mochi",
                    "delta.example",
                    "https://api.alpha-id.example/v1",
                    "https://delta.example/v1/billing/product/other",
                    "MC",
                    "cs_delta",
                    "cs@delta.example",
                    "+62 21 5550100",
                    "http://beta.example/images/logo-beta.png",
                    "http://beta.example/images/logo-beta-small.png",
                    "Copyright" + '\u00A9' + " 2016 Delta Portal"),
            new Platform(
                    "Epsilon Portal",
                    "lannoren",
                    "epsilon.example",
                    "https://api.alpha-id.example/v1",
                    "https://beta.example/v1/billing/product/other",
                    "CR",
                    "cs_epsilon",
                    "cs@epsilon.example",
                    "+62 21 5550109",
                    "http://beta.example/images/logo-casino.png",
                    "http://beta.example/images/logo-casino-small.png",
                    "Copyright" + '\u00A9' + " 2016 Epsilon Portal")};
}
