// Stand-in for the MoEngage SDK's data contract: authority, table URIs and column orders of MoEProvider.
package com.moe.pushlibrary.providers;

import android.content.Context;
import android.net.Uri;

public final class MoEDataContract {

    private MoEDataContract() {
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".moengage.provider";
    }

    static Uri uri(Context context, String table) {
        return Uri.parse("content://" + getAuthority(context) + "/" + table);
    }

    public static final class MessageEntity {
        static final String TABLE = "messages";
        public static final String[] PROJECTION = {"_id", "gtime", "msg", "msgclicked", "msgttl"};

        public static Uri getContentUri(Context context) {
            return uri(context, TABLE);
        }
    }

    public static final class DatapointEntity {
        static final String TABLE = "datapoints";
        public static final String[] PROJECTION = {"_id", "gtime", "details"};

        public static Uri getContentUri(Context context) {
            return uri(context, TABLE);
        }
    }

    public static final class InAppMessageEntity {
        static final String TABLE = "inapps";
        public static final String[] PROJECTION = {"_id", "gtime", "campaign_id", "align_type", "inapp_type", "ttl",
                "min_delay", "max_times", "shown_count", "persistent", "priority", "context", "last_shown",
                "is_clicked", "has_errors", "auto_dismiss", "cancelable", "content", "show_only_in", "status",
                "dim_style"};

        public static Uri getContentUri(Context context) {
            return uri(context, TABLE);
        }
    }

    public static final class UnifiedInboxEntity {
        static final String TABLE = "unified_inbox";
        public static final String[] PROJECTION = {"_id", "gtime", "msg_id", "author", "message_type", "msgclicked",
                "msg_details", "msgttl", "status", "timestamp", "content_uri", "server_url", "linkify", "msg_tag",
                "blob_id"};

        public static Uri getContentUri(Context context) {
            return uri(context, TABLE);
        }
    }
}
