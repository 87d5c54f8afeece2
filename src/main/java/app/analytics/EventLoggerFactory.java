package app.analytics;

import android.content.Context;

/**
 * A factory class used to create new EventLogger objects with specified
 * logging channels configured.
 */
public class EventLoggerFactory {

  /**
   * Creates a new EventLogger instance with the specified context.  The EventLogger must be explicitly configured
   * with any logging channels for intended use.
   * @param context The context the EventLogger is running on.
   * @return A new EventLogger instance.
   */
  public static EventLogger create(Context context) {
    // The returned logger has no channels and starts disabled, and it holds whatever user
    // attributes were saved in prefs.
    return new EventLogger(context);
  }


  /**
   * Creates a new EventLogger with the specified logging channels configured.
   * @param context The context the EventLogger is running on.
   * @param channels  The logging channels to be configured and initialized.
   * @return  A new EventLogger instance.
   */
  public static EventLogger createWithChannels(Context context, int channels) {
    // channels is a bit mask. Each set bit adds one channel, and that bit value is also the
    // channel's key. For example, 9 (1 | 8) adds the Facebook and GoogleAnalytics channels under
    // keys 1 and 8. Bit 64 and bits above 4096 add nothing.
    EventLogger logger = EventLoggerFactory.create(context);

    // Facebook logging channel
    if ((channels & 1) == 1) {
      // A channel whose construction throws is logged and skipped, and the remaining requested
      // channels are still configured.
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing Facebook log channel...");
        FacebookLogChannel l = new FacebookLogChannel(context, null);
        logger.addChannel(1, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize Facebook log channel.", e);
      }
    }

    // AppsFlyer logging channel
    if ((channels & 2) == 2) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing AppsFlyer log channel...");
        AppsFlyerLogChannel l = new AppsFlyerLogChannel(context, null);
        logger.addChannel(2, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize AppsFlyer log channel.", e);
      }
    }

    // Mainspring logging channel
    if ((channels & 4) == 4) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing Mainspring log channel...");
        UnifiedLogChannel l = new UnifiedLogChannel(context, MetaDataReader.getAll(context));
        logger.addChannel(4, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize Mainspring log channel.", e);
      }
    }

    // GoogleAnalytics logging channel
    if ((channels & 8) == 8) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing GoogleAnalytics log channel...");
        GoogleAnalyticsLogChannel l = new GoogleAnalyticsLogChannel(context, null);
        logger.addChannel(8, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize GoogleAnalytics log channel.", e);
      }
    }

    // Flurry logging channel
    if ((channels & 0x10) == 16) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing Flurry log channel...");
        FlurryLogChannel l = new FlurryLogChannel(context, MetaDataReader.getAll(context));
        logger.addChannel(16, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize Flurry log channel.", e);
      }
    }

    // MAT logging channel
    if ((channels & 0x20) == 32) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing MAT log channel...");
        MatLogChannel l = new MatLogChannel(context, MetaDataReader.getAll(context));
        logger.addChannel(32, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize MAT log channel.", e);
      }
    }

    // ValuePotion logging channel
    if ((channels & 0x80) == 128) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing ValuePotion log channel...");
        ValuePotionLogChannel l = new ValuePotionLogChannel(context, null);
        logger.addChannel(128, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize ValuePotion log channel.", e);
      }
    }

    // MoEngage logging channel
    if ((channels & 0x100) == 256) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing MoEngage log channel...");
        MoEngageLogChannel l = new MoEngageLogChannel(context, null);
        logger.addChannel(256, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize MoEngage log channel.", e);
      }
    }

    // TalkingData logging channel
    if ((channels & 0x200) == 512) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing TalkingData log channel...");
        TalkingDataChannel l = new TalkingDataChannel(context, null);
        logger.addChannel(512, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize TalkingData log channel.", e);
      }
    }

    // ChartBoost logging channel
    if ((channels & 0x400) == 1024) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing ChartBoost log channel...");
        ChartboostLogChannel l = new ChartboostLogChannel(context, null);
        logger.addChannel(1024, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize ChartBoost log channel.", e);
      }
    }

    // Firebase logging channel
    if ((channels & 0x800) == 2048) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing Firebase log channel...");
        FirebaseLogChannel l = new FirebaseLogChannel(context, null);
        logger.addChannel(2048, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize Firebase log channel.", e);
      }
    }

    // Amplitude logging channel
    if ((channels & 0x1000) == 4096) {
      try {
        Logger.logDebug("EventLoggerFactory", "Initializing Amplitude log channel...");
        AmplitudeLogChannel l = new AmplitudeLogChannel(context, null);
        logger.addChannel(4096, l);
      } catch (Exception e) {
        Logger.logError("EventLoggerFactory", "Failed to initialize Amplitude log channel.", e);
      }
    }

    // The count covers only channels actually added, so it can be lower than the number of bits
    // set.
    Logger.logDebug("EventLoggerFactory", String.format("Initialized %d log channels.", logger.channelCount()));
    return logger;
  }
}
