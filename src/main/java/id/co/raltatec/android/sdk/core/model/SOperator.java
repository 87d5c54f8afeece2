/*
 * Groups an operator's id and title with its list of SNominal options, all read by Gson from JSON
 * keys, with the nested nominals array parsed into SNominal objects. toString returns the operator
 * title, or null when it is unset. Unlike SNominal it is not Parcelable. The constructor and
 * setter keep the caller's list rather than copying it.
 */
package id.co.raltatec.android.sdk.core.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SOperator {
    //
    // Member variables
    @SerializedName(value = "operator_id")
    private String mOperatorId;

    @SerializedName(value = "operator_title")
    private String mOperatorName;

    @SerializedName(value = "nominals")
    private List<SNominal> mNominals;

    //
    // Constructors
    // ---------------------------------------------------------------------------------------------

    public SOperator(String operatorId, String operatorName, List<SNominal> nominals) {
        this.mOperatorId = operatorId;
        this.mOperatorName = operatorName;
        this.mNominals = nominals;
    }

    //
    // Getters and Setters
    // ---------------------------------------------------------------------------------------------

    public String getOperatorId() {
        return mOperatorId;
    }

    public void setOperatorId(String mOperatorId) {
        this.mOperatorId = mOperatorId;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public void setOperatorName(String mOperatorName) {
        this.mOperatorName = mOperatorName;
    }

    public List<SNominal> getNominals() {
        return mNominals;
    }

    public void setNominals(List<SNominal> mNominals) {
        this.mNominals = mNominals;
    }

    @Override
    public String toString() {
        return mOperatorName;
    }
}
