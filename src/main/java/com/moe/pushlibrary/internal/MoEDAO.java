/*
 * Stores and queries push messages, in-app campaigns, tracked events and inbox chat rows through a
 * content provider, converting model objects to and from ContentValues rows. One shared instance
 * holds the table URIs and provider authority, resolved from the Context passed to the first
 * getInstance call. Most methods use the Context they are given for the resolver; only the three
 * in-app shown and clicked updaters use the stored one. Events are written by addEvent, read
 * oldest first in batches by getBatchedInteractionData, then deleted by id through
 * deleteBatchedInteractionData. In-app ttl is compared in seconds, while promotional and inbox
 * msgttl are compared in milliseconds.
 */
package com.moe.pushlibrary.internal;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.models.Event;
import com.moe.pushlibrary.models.InAppMessage;
import com.moe.pushlibrary.models.PromotionalMessage;
import com.moe.pushlibrary.models.UnifiedInboxMessage;
import com.moe.pushlibrary.providers.MoEDataContract;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.config.ConfigurationProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class to interact with DB
 * 
 */
public final class MoEDAO {

	/**
	 * Created on the first getInstance call; later calls return this same object whatever Context
	 * they pass.
	 */
	private static MoEDAO _INSTANCE = null;

	/**
	 * Read once when the class loads; it gates most logging here, though a few error paths log
	 * regardless.
	 */
	private static final boolean DEBUG = MoEHelperUtils.isDebugEnabled();

	/**
	 * Only updateInAppShown, updateInAppClicked and updateInAppShownCount resolve through this
	 * Context; every other method uses its context argument.
	 */
	private Context mContext;

	/**
	 * Returns singleton instance
	 * 
	 * 
	 * @return instance of {@link MoEDAO}
	 */
	public static MoEDAO getInstance(Context context) {

		if (null == _INSTANCE)
			_INSTANCE = new MoEDAO(context);

		return _INSTANCE;
	}

	/**
	 * Java runs the field initializers at 66-70 before this body, so the null defaults there are
	 * replaced by the resolved values here.
	 */
	private MoEDAO(Context context) {
		MESSAGES_CONTENT_URI = MoEDataContract.MessageEntity.getContentUri(context);
		INAPP_CONTENT_URI = MoEDataContract.InAppMessageEntity.getContentUri(context);
		DATAPOINTS_CONTENT_URI = MoEDataContract.DatapointEntity.getContentUri(context);
		UBOX_CONTENT_URI = MoEDataContract.UnifiedInboxEntity.getContentUri(context);
		// The authority is what applyBatch needs, and every batch built below targets URIs under
		// it.
		AUTHORITY = MoEDataContract.getAuthority(context);
		mContext = context;
	}

	/**
	 * Appending a row id as a path segment to one of these URIs addresses a single row, as
	 * setMessageClicked and updateInApp do.
	 */
	private Uri MESSAGES_CONTENT_URI = null;
	private Uri INAPP_CONTENT_URI = null;
	private Uri DATAPOINTS_CONTENT_URI = null;
	private Uri UBOX_CONTENT_URI = null;
	private String AUTHORITY = null;

	/**
	 * Counts rows with msgclicked = 0 by opening a full cursor. Sort order has no effect on the
	 * count, msgttl is not checked, and a null cursor yields 0.
	 */
	int getUnreadMessageCount(Context context) {
		Cursor cursor = context.getContentResolver().query(MESSAGES_CONTENT_URI,
				MoEDataContract.MessageEntity.PROJECTION, "msgclicked = ?",
				new String[] { "0" }, "gtime DESC");

		int cursorLen = 0;
		if (null != cursor) {
			cursorLen = cursor.getCount();
			cursor.close();
		}
		if (DEBUG)
			Log.d(MoEHelper.TAG, "Getting Unread PromotionalMessage Count: count=" + cursorLen);
		return cursorLen;
	}

	/**
	 * A null event returns without writing. A failed insert (null Uri) is only logged; the caller
	 * is not told.
	 */
	void addEvent(Event event, Context context) {
		if (null == event) {
			if (DEBUG)
				Log.d(MoEHelper.TAG, "Null event passed, skipping it");
			return;
		}

		ContentValues values = new ContentValues();
		values.put("gtime", event.gtime);
		values.put("details", event.details);

		Uri store = context.getContentResolver().insert(DATAPOINTS_CONTENT_URI, values);
		if (DEBUG) {
			if (null != store) {
				Log.d(MoEHelper.TAG, "New Event added with Uri: " + store.toString());
			} else {
				Log.d(MoEHelper.TAG, "Unable to add event");
			}
		}
	}

	/**
	 * The batch size travels as a LIMIT query parameter on the URI, so the cap depends on the
	 * provider reading it. Rows come back oldest gtime first, and the result is null, not an empty
	 * list, when nothing is stored.
	 */
	ArrayList<Event> getBatchedInteractionData(int batchSize, Context context) {

		Uri uri = DATAPOINTS_CONTENT_URI.buildUpon().appendQueryParameter("LIMIT", String.valueOf(batchSize)).build();

		Cursor cursor = context.getContentResolver().query(uri, MoEDataContract.DatapointEntity.PROJECTION, null, null,
				"gtime ASC");
		if (null == cursor || 0 == cursor.getCount()) {
			if (DEBUG)
				Log.d(MoEHelper.TAG, "Empty cursor");
			if (null != cursor)
				cursor.close();
			return null;
		}

		ArrayList<Event> events = new ArrayList<Event>();
		while (cursor.moveToNext()) {
			// Column 0 is the row id and column 2 the details in the datapoint projection. These
			// indexes must follow the projection order.
			Event event = new Event(cursor.getInt(0), cursor.getString(2));
			events.add(event);
		}

		cursor.close();
		return events;
	}

	/**
	 * Builds one delete per event, keyed by its _id, and applies them in a single batch. Only the
	 * rows named by the ids are removed, so events added after the read stay. Batch failures are
	 * logged and swallowed.
	 */
	void deleteBatchedInteractionData(ArrayList<Event> events, Context context) {

		ArrayList<ContentProviderOperation> batchOpsDelete = new ArrayList<ContentProviderOperation>();
		for (Event event : events) {
			batchOpsDelete.add(ContentProviderOperation.newDelete(DATAPOINTS_CONTENT_URI)
					.withSelection("_id = ?", new String[] { String.valueOf(event._id) }).build());
		}

		try {
			context.getContentResolver().applyBatch(AUTHORITY, batchOpsDelete);
		} catch (RemoteException exception) {
			if (DEBUG) {
				Log.e(MoEHelper.TAG, "MoEDAO: deleteBatchedInteractionData", exception);
			}
		} catch (OperationApplicationException exception) {
			if (DEBUG) {
				Log.e(MoEHelper.TAG, "MoEDAO: deleteBatchedInteractionData", exception);
			}
		}
	}

	/**
	 * Removes every datapoint row and returns how many were deleted.
	 */
	int purgeEventsData(Context context) {
		return context.getContentResolver().delete(DATAPOINTS_CONTENT_URI, null, null);
	}

	/**
	 * Leaves the msg column out when details are null and stores the clicked flag as 1 or 0. The
	 * insert itself is delegated to the overload below.
	 */
	Uri addNewMessage(PromotionalMessage message, Context context) {

		ContentValues values = new ContentValues();
		if (null != message.msg_details) {
			values.put("msg", message.msg_details.toString());
		}
		values.put("gtime", message.gtime);
		values.put("msgclicked", message.isClicked ? 1 : 0);
		values.put("msgttl", message.ttl);

		return addNewMessage(values, context);
	}

	/**
	 * Null values return null without touching the provider; otherwise the inserted row's Uri is
	 * returned, or null if the insert failed.
	 */
	Uri addNewMessage(ContentValues values, Context context) {

		if (null == values)
			return null;

		Uri store = context.getContentResolver().insert(MESSAGES_CONTENT_URI, values);

		if (DEBUG) {
			if (null != store) {
				Log.d(MoEHelper.TAG, "New PromotionalMessage added with id: " + store.toString());
			} else {
				Log.d(MoEHelper.TAG, "Could not add promotional message");
			}
		}

		return store;
	}

	/**
	 * Newest first; the caller owns the returned cursor and must close it.
	 */
	Cursor getMessages(Context context) {

		return context.getContentResolver().query(MESSAGES_CONTENT_URI, MoEDataContract.MessageEntity.PROJECTION, null,
				null, "gtime DESC");
	}

	/**
	 * Returns valid non-expired messages
	 * 
	 * 
	 * @return {@link ArrayList} of {@link PromotionalMessage}, null if no valid messages are found
	 */
	ArrayList<PromotionalMessage> getAllMessages(Context context) {

		Cursor cursor = getMessages(context);

		if (null == cursor) {
			return null;
		}

		ArrayList<PromotionalMessage> messages = new ArrayList<PromotionalMessage>();

		// Captured once so that every row is judged against the same instant; msgttl holds an
		// absolute expiry in milliseconds.
		long currTime = System.currentTimeMillis();

		while (cursor.moveToNext()) {

			PromotionalMessage msg = new PromotionalMessage();
			// Column 4 is msgttl; a row whose ttl equals currTime exactly is treated as expired.
			long messageTTL = cursor.getLong(4);

			/**
			 * Valid if current time is less than message's TTL
			 */
			if (messageTTL > currTime) {
				// If the JSON fails to parse, the fields after it are skipped, so the message is
				// still added carrying only its _id.
				try {
					msg._id = cursor.getInt(0);
					String jsonMsgString = cursor.getString(2);
					if (null != jsonMsgString)
						msg.msg_details = new JSONObject(jsonMsgString);
					msg.gtime = cursor.getLong(1);
					msg.isClicked = (cursor.getInt(3) != 0);
					msg.ttl = messageTTL;
				} catch (JSONException e) {
					Log.e(MoEHelper.TAG, "getAllMessages", e);
				}
				messages.add(msg);
			} else {
				if (DEBUG)
					Log.d(MoEHelper.TAG, "Skipping message with ttl: " + messageTTL);
			}
		}

		cursor.close();
		// Returns null rather than an empty list, both when the table is empty and when every row
		// has expired.
		if (messages.size() == 0) {
			if (DEBUG)
				Log.d(MoEHelper.TAG, "No valid messages found; either expired or not available");
			return null;
		} else {
			return messages;
		}
	}

	/**
	 * Targets the row through its id path segment; the result is true when at least one row
	 * changed.
	 */
	boolean setMessageClicked(long primaryMsgKey, Context context) {

		Uri singleMessageUri = MESSAGES_CONTENT_URI.buildUpon().appendPath(String.valueOf(primaryMsgKey)).build();
		ContentValues cv = new ContentValues();
		cv.put("msgclicked", 1);
		int status = context.getContentResolver().update(singleMessageUri, cv, null, null);

		return (status > 0);
	}

	/**
	 * Rewrites the row addressed by rules._id with the full value set from getContentValues.
	 */
	boolean updateInApp(InAppMessage inApp, Context context) {
		Uri singleInAppUri = INAPP_CONTENT_URI.buildUpon()
				.appendPath(String.valueOf(inApp.rules._id)).build();
		ContentValues cv = getContentValues(inApp);
		int status = context.getContentResolver().update(singleInAppUri, cv,
				null, null);

		return (status > 0);
	}

	/**
	 * Booleans become 1 or 0. _id is written only when non-zero, so inserts let the provider
	 * assign it. shown_count, last_shown and is_clicked are not written here, so updates through
	 * these values leave those counters as stored.
	 */
	static ContentValues getContentValues(InAppMessage message) {
		ContentValues cv = null;
		if (null == message)
			return cv;
		cv = new ContentValues();

		// update _id
		if (message.rules._id != 0L)
			cv.put("_id", message.rules._id);

		// update campaign-id
		cv.put("campaign_id", message.rules.campaignId);

		// update auto dismiss
		cv.put("auto_dismiss", message.rules.autoDismiss);

		// update cancellable
		cv.put("cancelable", message.rules.cancelable ? 1 : 0);

		// update context
		if (null != message.rules.context)
			cv.put("context", message.rules.context);

		// update max-times
		cv.put("max_times", message.rules.maxTimes);

		// update min delay
		cv.put("min_delay", message.rules.minmumDelay);

		// update persistence
		cv.put("persistent", message.rules.persistent ? 1 : 0);

		// update priority
		cv.put("priority", message.rules.priority);

		// update showOnlyIn
		cv.put("show_only_in", message.rules.showOnlyIn);

		// update ttl
		cv.put("ttl", message.rules.ttl);

		// update inapp type
		cv.put("inapp_type", message.getInAppType());

		// update alignType
		cv.put("align_type", message.getAlignType());

		// update content
		cv.put("content", message.content);

		// update status
		cv.put("status", message.status);

		// update dim style
		cv.put("dim_style", message.dimStyle);

		// update last updated time
		cv.put("gtime", message.rules.lastUpdatedTime);
		return cv;
	}

	/**
	 * Returns true only when the provider hands back a Uri for the new row.
	 */
	boolean addInAppMsg(InAppMessage message, Context context) {
		if (null == message) {
			if (DEBUG)
				Log.e(MoEHelper.TAG, "InAppMessage is null or param is null cannot add it");
			return false;
		}

		ContentValues cv = getContentValues(message);
		Uri store = context.getContentResolver().insert(INAPP_CONTENT_URI, cv);
		if (null != store) {
			if (DEBUG)
				Log.d(MoEHelper.TAG, "New InApp PromotionalMessage added: " + store.toString());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ordered by priority and then gtime, both descending, with full content loaded. A row that
	 * throws while marshalling is skipped, so the list can be empty even though rows exist; null
	 * means no cursor or no rows.
	 */
	ArrayList<InAppMessage> getAllStoredInApps(Context context) {
		ArrayList<InAppMessage> messages = null;
		Cursor cursor = context.getContentResolver().query(INAPP_CONTENT_URI,
				MoEDataContract.InAppMessageEntity.PROJECTION, null, null,
				"priority DESC, gtime DESC");
		if (null == cursor || 0 == cursor.getCount()) {
			if (null != cursor)
				cursor.close();
			return null;
		}

		messages = new ArrayList<InAppMessage>();

		while (cursor.moveToNext()) {

			try {
				InAppMessage msg = marshalInApp(cursor, false);
				if (null != msg)
					messages.add(msg);

			} catch (Exception e) {
				if (DEBUG)
					Log.e(MoEHelper.TAG, "getAllLocalInApps", e);
			}
		}
		cursor.close();
		return messages;
	}

	/**
	 * Returns InAppRules, which are currently active. Structure will be used to set up trigger for the in-app message
	 * 
	 */

	public LinkedHashSet<InAppMessage.Rules> getActiveInAppCampaigns(Context context) {

		// In-app ttl is in seconds, so the current millis are divided by 1000. For example,
		// 5000500 ms gives "5000": a row with ttl 5001 passes and one with 5000 does not.
		Cursor cursor = context.getContentResolver().query(INAPP_CONTENT_URI, MoEDataContract.InAppMessageEntity.PROJECTION,
				"status = ? AND ttl > ? AND has_errors != 1",
				new String[] { "active", String.valueOf(System.currentTimeMillis() / 1000L) }, null);

		if (null == cursor || 0 == cursor.getCount()) {
			if (null != cursor)
				cursor.close();

			if (DEBUG) {
				Log.d(MoEHelper.TAG, "MoEDAO: getActiveInAppCampaigns: nothing found");
			}
			return null;
		}

		// Keeps cursor order and drops duplicates, as judged by the Rules equality.
		LinkedHashSet<InAppMessage.Rules> rules = new LinkedHashSet<InAppMessage.Rules>();

		while (cursor.moveToNext()) {
			try {
				InAppMessage msg = marshalInApp(cursor, true);
				// A clicked campaign is dropped unless it is persistent; persistent campaigns stay
				// active after a click.
				if (msg.rules.isClicked && !msg.rules.persistent) {
					continue;
				} else {
					if (DEBUG) {
						Log.d(MoEHelper.TAG, "MoEDAO: getActiveInAppCampaigns: found " + "active campaign: "
								+ msg.rules.campaignId);
					}
					rules.add(msg.rules);
				}
			} catch (Exception e) {
				if (DEBUG)
					Log.e(MoEHelper.TAG, "getAllLocalInApps", e);
			}
		}
		cursor.close();
		if (DEBUG) {
			Log.d(MoEHelper.TAG, "MoEDAO: Found " + rules.size() + " active campaigns.");
		}
		return rules;
	}

	/**
	 * Reads fixed column indexes of InAppMessageEntity.PROJECTION, so reordering that projection
	 * changes which fields get filled. The caller must already have positioned the cursor on a
	 * row. With rulesOnly set, content (column 17) is left unset.
	 */
	public InAppMessage marshalInApp(Cursor cursor, boolean rulesOnly) {
		InAppMessage msg = new InAppMessage();
		msg.rules._id = cursor.getInt(0);
		msg.rules.campaignId = cursor.getString(2);
		msg.rules.shownCount = cursor.getInt(8);
		msg.rules.autoDismiss = cursor.getInt(15);
		msg.rules.cancelable = cursor.getInt(16) == 1;
		msg.rules.context = cursor.getString(11);
		msg.rules.isClicked = cursor.getInt(13) == 1;
		msg.rules.lastShown = cursor.getLong(12);
		msg.rules.maxTimes = cursor.getInt(7);
		msg.rules.minmumDelay = cursor.getInt(6);
		msg.rules.persistent = cursor.getInt(9) == 1;
		msg.rules.priority = cursor.getInt(10);
		msg.rules.showOnlyIn = cursor.getString(18);
		msg.rules.ttl = cursor.getInt(5);
		msg.setInAppType(cursor.getString(4));
		msg.setAlignType(cursor.getString(3));
		msg.dimStyle = cursor.getString(20);
		if (!rulesOnly) {
			msg.content = cursor.getString(17);
		}
		msg.status = cursor.getString(19);
		// Set for every row read, whatever the status column holds.
		msg.rules.isActive = true;
		return msg;
	}

	/**
	 * Returns the campaign ids of locally stored active or paused campaigns
	 * 
	 */

	public ArrayList<String> getInAppCampaignList(Context context) {
		// The whole body is inside the try, so any failure, including on the cursor, returns null.
		try {
			Cursor cursor = context.getContentResolver().query(INAPP_CONTENT_URI, new String[] { "status", "campaign_id" },
					null, null, null);

			if (null == cursor || 0 == cursor.getCount()) {
				if (null != cursor) {
					cursor.close();
				}
				return null;
			}
			ArrayList<String> campaignList = new ArrayList<String>();

			while (cursor.moveToNext()) {
				String status = cursor.getString(0);
				// keep only active or paused campaigns
				if ("active".equals(status) || "paused".equals(status)) {
					String campId = cursor.getString(1);
					// Rows with a null or empty campaign id are skipped.
					if (!TextUtils.isEmpty(campId)) {
						campaignList.add(campId);
					}
				}
			}
			cursor.close();

			// An empty list means rows exist but none are active or paused; null means the table
			// was empty or the query failed.
			return campaignList;
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(MoEHelper.TAG, "MoEDAO: getInAppCampaignList", e);
			}
			return null;
		}
	}

	/**
	 * Returns {@link ContentValues}
	 * 
	 * 
	 * @param promotionalMessage
	 *            {@link PromotionalMessage} used to create {@link ContentValues} object
	 * @param context
	 *            The {@link Context}
	 * @return {@link ContentValues} object to be used for DB operations
	 */
	static ContentValues getContentValues(PromotionalMessage promotionalMessage, Context context) {
		// Uses the same column mapping as addNewMessage, plus _id when it is non-zero, so the
		// result can also be used for updates.
		ContentValues cv = null;
		if (null == promotionalMessage)
			return cv;
		cv = new ContentValues();
		if (promotionalMessage._id != 0L)
			cv.put("_id", promotionalMessage._id);

		cv.put("gtime", promotionalMessage.gtime);
		cv.put("msgclicked", promotionalMessage.isClicked ? 1 : 0);

		if (null != promotionalMessage.msg_details)
			cv.put("msg", promotionalMessage.msg_details.toString());

		cv.put("msgttl", promotionalMessage.ttl);

		return cv;
	}

	/**
	 * Returns {@link ContentValues}
	 * 
	 * 
	 * @param bundle
	 *            {@link Bundle} used to create {@link ContentValues} object
	 * @param context
	 *            The {@link Context}
	 * @return {@link ContentValues} object to be used for DB operations
	 */
	static ContentValues getMessageContentFromBundle(Bundle bundle, Context context) {
		// The whole bundle is stored as a JSON string in msg. The row starts unclicked.
		ContentValues cv = null;
		if (null == bundle)
			return cv;
		String bundleString = MoEUtils.convertBundletoJSONString(bundle);
		cv = new ContentValues();

		if (null != bundleString)
			cv.put("msg", bundleString);

		// Bundle.getLong returns 0 when the key is absent, so such rows get gtime 0.
		cv.put("gtime", bundle.getLong("MOE_MSG_RECEIVED_TIME"));
		cv.put("msgclicked", 0);
		// msgttl arrives as a string; a non-numeric value makes Long.valueOf throw
		// NumberFormatException to the caller.
		if (bundle.containsKey("msgttl")) {
			cv.put("msgttl", Long.valueOf(bundle.getString("msgttl")));
		} else {
			// default expiry when the payload has none
			cv.put("msgttl", 16057696211000L);
		}
		return cv;
	}

	// ------------------------VALIDATOR FUNCTIONS-----------------------------

	void removeExpiredData(Context context) {

		// Two clocks are needed: milliseconds for message and inbox msgttl, seconds for in-app
		// ttl.
		String time = Long.toString(System.currentTimeMillis());
		String inAppTime = Long.toString(System.currentTimeMillis() / 1000L);

		String expiredStatus = "expired";
		// An in-app row is deleted only when its ttl is past and its status is expired. A past-ttl
		// row with another status stays, though getActiveInAppCampaigns leaves it out.
		int deleteCount = context.getContentResolver().delete(INAPP_CONTENT_URI, "ttl < ? AND status = ?",
				new String[] { inAppTime, expiredStatus });

		if (DEBUG)
			Log.d(MoEHelper.TAG, "MoEDAO:removeExpiredData: Number of IN APP records deleted: " + deleteCount);

		// Promotional and inbox rows go purely by msgttl, with no status check.
		deleteCount = context.getContentResolver().delete(MESSAGES_CONTENT_URI, "msgttl < ?",
				new String[] { time });

		if (DEBUG)
			Log.d(MoEHelper.TAG, "MoEDAO:removeExpiredData: Number of PromotionalMessage records deleted: " + deleteCount);

		deleteCount = context.getContentResolver().delete(UBOX_CONTENT_URI,
				"msgttl < ?", new String[] { time });

		if (DEBUG)
			Log.d(MoEHelper.TAG, "MoEDAO:removeExpiredData: Number of Unified Inbox records" + " deleted: " + deleteCount);
	}

	/**
	 * Stored campaigns missing from the new list are neither deleted nor changed. For a matched
	 * campaign the stored _id decides the update target, while the copied click and show fields
	 * stay only on the in-memory object, because getContentValues does not write them.
	 */
	void addOrUpdateInApps(ArrayList<InAppMessage> inAppMessages, Context context) {

		if (DEBUG) {
			Log.d(MoEHelper.TAG, "MoEDAO: addOrUpdateInApps: add or update inapp data");
		}

		// must update stored inapps on basis of campaign ids common in
		// storedInapps and inAppMessages
		// else add the ones NOT present
		// get all stored inapps
		ArrayList<InAppMessage> storedInApps = getAllStoredInApps(context);

		ArrayList<ContentProviderOperation> batchOpsInsert = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> batchOpsUpdates = new ArrayList<ContentProviderOperation>();

		// Covers both an empty table and a failed query, since getAllStoredInApps returns null for
		// either, so every new campaign is inserted.
		if (null == storedInApps) {
			for (InAppMessage inApp : inAppMessages) {
				batchOpsInsert.add(ContentProviderOperation.newInsert(INAPP_CONTENT_URI)
						.withValues(getContentValues(inApp)).build());
			}
		} else {
			for (InAppMessage newInApp : inAppMessages) {
				boolean isOld = false;
				for (InAppMessage oldInApp : storedInApps) {
					// The first stored row with the same campaign id wins; each new campaign scans
					// the stored list in full.
					if (oldInApp.rules.campaignId.equals(newInApp.rules.campaignId)) {
						// must update id, clicked-status, shown-count,
						// last-shown
						newInApp.rules._id = oldInApp.rules._id;
						newInApp.rules.isClicked = oldInApp.rules.isClicked;
						newInApp.rules.shownCount = oldInApp.rules.shownCount;
						newInApp.rules.lastShown = oldInApp.rules.lastShown;
						isOld = true;
						break;
					}
				}
				if (isOld) {
					if (DEBUG) {
						Log.d(MoEHelper.TAG, "Will update campaign: " + newInApp.rules.campaignId + " dump: ");
						newInApp.dump();
					}
					// The update is addressed by the stored row id copied just above, not by
					// campaign id.
					batchOpsUpdates.add(ContentProviderOperation
							.newUpdate(
									INAPP_CONTENT_URI.buildUpon().appendPath(String.valueOf(newInApp.rules._id))
											.build()).withValues(getContentValues(newInApp)).build());
				} else {

					if (DEBUG) {
						Log.d(MoEHelper.TAG, "Will add campaign: " + newInApp.rules.campaignId + " dump: ");
						newInApp.dump();
					}
					batchOpsInsert.add(ContentProviderOperation.newInsert(INAPP_CONTENT_URI)
							.withValues(getContentValues(newInApp)).build());
				}
			}
		}
		// Updates are applied before inserts in two separate batches. If the update batch throws,
		// the insert batch is skipped; an insert failure does not undo updates already applied.
		try {
			if (!batchOpsUpdates.isEmpty())
				context.getContentResolver().applyBatch(AUTHORITY, batchOpsUpdates);
			if (!batchOpsInsert.isEmpty())
				context.getContentResolver().applyBatch(AUTHORITY, batchOpsInsert);
		} catch (RemoteException exception) {
			if (DEBUG)
				Log.e(MoEHelper.TAG, "MoEDAO: addInAppMesgs: ApplyBatch", exception);
		} catch (OperationApplicationException exception) {
			if (DEBUG)
				Log.e(MoEHelper.TAG, "MoEDAO: addInAppMesgs: ApplyBatch", exception);
		}
	}

	/**
	 * Matches on exact gtime equality, so every message with that received time is marked clicked.
	 */
	boolean setMessageClickedByTime(long receivedTime, Context context) {

		ContentValues cv = new ContentValues();
		cv.put("msgclicked", 1);

		int status = context.getContentResolver().update(MESSAGES_CONTENT_URI, cv,
				"gtime = ? ",
				new String[] { String.valueOf(receivedTime) });

		return (status > 0);
	}

	/**
	 * Rows come oldest first. The notification URI lets observers of this cursor be told when the
	 * provider notifies changes on the inbox URI.
	 */
	public Cursor getAllMessagesForUnifiedInbox(Context context) {
		Cursor c = context.getContentResolver().query(UBOX_CONTENT_URI, MoEDataContract.UnifiedInboxEntity.PROJECTION, null, null, "gtime ASC");
		c.setNotificationUri(context.getContentResolver(), UBOX_CONTENT_URI);

		return c;
	}

	/**
	 * Inserts Message into DB
	 **/
	public long addChatMessage(Context context, UnifiedInboxMessage message) {
		// -1 is the failure value for a null message, null values, or an insert that returned no
		// Uri.
		if (null == message) {
			return -1L;
		}
		if (TextUtils.isEmpty(message.msg_id)) {
			// A message with no id gets one through setMessageId, which receives the current user
			// id; the caller's object is changed.
			message.setMessageId(ConfigurationProvider.getInstance().getCurrentUserId(context));
		}

		ContentValues values = getContentValues(message);
		if (null == values) {
			return -1L;
		}
		Uri store = context.getContentResolver().insert(MoEDataContract.UnifiedInboxEntity.getContentUri(context),
				values);
		if (null != store) {
			List<String> segments = store.getPathSegments();
			// The row id is taken from the second path segment; for a returned path of table/42
			// this is 42. A non-numeric segment throws NumberFormatException.
			return Long.parseLong(segments.get(1));
		}
		return -1L;
	}

	/**
	 * msg_tag is fixed to "chat". blob_id is written only when present, leaving the column to the
	 * provider's default otherwise.
	 */
	private static ContentValues getContentValues(UnifiedInboxMessage message) {

		ContentValues contentValues = null;

		if (null == message)
			return contentValues;

		contentValues = new ContentValues();

		contentValues.put("author", message.author);
		contentValues.put("gtime", message.gtime);
		contentValues.put("message_type", message.messageType);
		contentValues.put("msgclicked", message.msgClicked);
		contentValues.put("msg_details", message.details);
		contentValues.put("msg_id", message.msg_id);
		contentValues.put("msgttl", message.msgTtl);
		contentValues.put("status", message.status);

		contentValues.put("timestamp", message.timestamp);

		contentValues.put("content_uri", message.localUri);

		// ttl is used for finding messages which must be deleted
		contentValues.put("msgttl", message.msgTtl);

		contentValues.put("server_url", message.serverUri);

		contentValues.put("linkify", message.linkify);
		contentValues.put("msg_tag", "chat");

		if (null != message.blobId) {
			contentValues.put("blob_id", message.blobId);
		}
		if (null != message.serverUri) {
			contentValues.put("server_url", message.serverUri);
		}
		return contentValues;
	}

	/**
	 * For each incoming message, scans all stored rows for a matching msg_id and queues an insert
	 * only when none matches. Messages duplicated within the incoming list are not checked against
	 * each other.
	 */
	void addMissedChats(Context context, ArrayList<UnifiedInboxMessage> messages) {
		if (null == messages || messages.isEmpty()) {
			return;
		}
		boolean canAdd = true;
		ArrayList<ContentProviderOperation> batchOps = new ArrayList<ContentProviderOperation>();
		Cursor cursor = context.getContentResolver().query(
				UBOX_CONTENT_URI, MoEDataContract.UnifiedInboxEntity.PROJECTION, null, null,
				null);
		// An empty result also fails moveToFirst, so an empty table takes the else branch and
		// inserts everything.
		if (null != cursor && cursor.moveToFirst()) {
			for (UnifiedInboxMessage message : messages) {
				canAdd = true;
				do {
					// Column 2 of the inbox projection is msg_id. Empty stored ids never match.
					String msgId = cursor.getString(2);
					if (!TextUtils.isEmpty(msgId) && msgId.equals(message.msg_id)) {
						canAdd = false;
						break;
					}
				} while (cursor.moveToNext());
				// Rewinds so the next incoming message scans from the first stored row again.
				cursor.moveToFirst();
				if (canAdd) {
					batchOps.add(ContentProviderOperation
							.newInsert(UBOX_CONTENT_URI)
							.withValues(getContentValues(message)).build());
				}

			}
		} else {
			// No record exists in messages
			for (UnifiedInboxMessage message : messages) {
				batchOps.add(ContentProviderOperation
						.newInsert(UBOX_CONTENT_URI)
						.withValues(getContentValues(message)).build());
			}
		}
		// The cursor is closed in finally whether or not the batch succeeds; batch errors here are
		// logged even without debug.
		try {
			if (!batchOps.isEmpty()) {
				context.getContentResolver().applyBatch(AUTHORITY, batchOps);
			}
		} catch (RemoteException e) {
			Log.e(MoEHelper.TAG, "MoEDAO: addMissedChats: ApplyBatch", e);
		} catch (OperationApplicationException e) {
			Log.e(MoEHelper.TAG, "MoEDAO: addMissedChats: ApplyBatch", e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * Sets last_shown on every row with this campaign id. A count of zero means no row matched and
	 * is only logged.
	 */
	void updateInAppShown(String campaignId, long time) {
		ContentValues values = new ContentValues();
		values.put("last_shown", time);
		int updateCount = mContext.getContentResolver().update(MoEDataContract.InAppMessageEntity.getContentUri(mContext),
				values, "campaign_id = ?", new String[] { campaignId });
		if (updateCount <= 0) {
			if (DEBUG)
				Log.e(MoEHelper.TAG, "DB update failed");
		}
	}

	void updateInAppClicked(String campaignId) {
		ContentValues values = new ContentValues();
		// Marks the campaign clicked; getActiveInAppCampaigns then drops it unless it is
		// persistent.
		values.put("is_clicked", 1);// 1=clicked
		int updateCount = mContext.getContentResolver().update(MoEDataContract.InAppMessageEntity.getContentUri(mContext),
				values, "campaign_id = ?", new String[] { campaignId });
		if (updateCount <= 0) {
			if (DEBUG)
				Log.e(MoEHelper.TAG, "DB update failed");
		}
	}

	/**
	 * A read-then-write increment: a stored value of 2 becomes 3. When no row matches, the count
	 * starts from 0 and the write of 1 updates nothing, which is logged.
	 */
	void updateInAppShownCount(String campaignId) {
		Cursor cursor = null;
		int shownCount = 0;
		try {
			cursor = mContext.getContentResolver().query(MoEDataContract.InAppMessageEntity.getContentUri(mContext),
					new String[] { "shown_count" }, "campaign_id = ?",
					new String[] { campaignId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("shown_count");
				shownCount = cursor.getInt(index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		shownCount = shownCount + 1;
		ContentValues values = new ContentValues();
		values.put("shown_count", shownCount);
		int updateCount = mContext.getContentResolver().update(MoEDataContract.InAppMessageEntity.getContentUri(mContext),
				values, "campaign_id = ?", new String[] { campaignId });
		if (updateCount <= 0) {
			if (DEBUG)
				Log.e(MoEHelper.TAG, "DB update failed");
		}
	}
}
