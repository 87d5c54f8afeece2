package app.analytics;

/**
 * Result codes of the SDK. The numbers are the ones the platform server sends in its "error" field
 * (the KErr* scheme; KErrNone is success).
 */
public enum SdkErrorCode {
	KErrNone(0),
	KErrNotFound(-1),
	KErrGeneral(-2),
	KErrCancel(-3),
	KErrAlreadyExists(-11),
	KErrInUse(-14),
	KErrCompletion(-17),
	KErrNotReady(-18),
	KErrUnknown(-19),
	KErrCorrupt(-20),
	KErrAccessDenied(-21),
	KErrCouldNotConnect(-34),
	KErrBadDescriptor(-38),
	KErrAbort(-39),
	KErrPermissionDenied(-46);

	private final int mValue;

	SdkErrorCode(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public int getCode() {
		return mValue;
	}

	public String getName() {
		return name();
	}
}
