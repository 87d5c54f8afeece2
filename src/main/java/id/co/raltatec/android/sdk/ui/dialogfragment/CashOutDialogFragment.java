/*
 * Shows a cash-out input dialog in which the caller supplies dialing codes through the argument
 * bundle, onCreate reads them back and onCreateView puts them in the country-code spinner.
 * Operators arrive later through refreshView, which fills the operator spinner and seeds the
 * amount spinner from the first operator's nominals. Picking another operator in onItemSelected
 * swaps the amount list, while picking a country code hides the operator section and drops the
 * operator list. The getters read live widget state, so they need the view to exist, and
 * getOperator and getNominal return null while no operator list is held.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.model.SNominal;
import id.co.raltatec.android.sdk.core.model.SOperator;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Logger;

/**
 * CashOutDialogFragment
 * 
 * show input dialog for cashout operations
 */
public class CashOutDialogFragment extends BaseDialogFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Serves both as the log tag and as the fragment tag that showDialog passes to show.
     */
    public static final String          KTag                                    = "CashOutDialogFragment";

    /**
     * Bundle key that newInstance writes the dialing-code list under and onCreate reads it back
     * from.
     */
    private static final String         mCountryCodeListKey                     = "id.co.raltatec.android.sdk.ui.dialogfragment.country_code_list";
    /**
     * Static so newInstance can put the layout id into the arguments before any instance exists;
     * it is resolved by name through ViewUtil.
     */
    private static final int            mPopupCashOutOperatorId                 = ViewUtil.getLayoutId("popup_cashout_operator");

    /**
     * Widget ids resolved by name when the fragment is constructed; onCreateView uses them to find
     * views in the inflated layout.
     */
    private final int                   mImgPlatformId                          = ViewUtil.getId("imgPlatform");
    private final int                   mBtnSubmitId                            = ViewUtil.getId("btnCashOutSubmit");
    private final int                   mSpinnerCountryCodeId                   = ViewUtil.getId("spinnerCountryCode");
    private final int                   mEdtPhoneNumberId                       = ViewUtil.getId("edtEnterPhoneNumber");
    private final int                   mSpinnerOperatorChoiceId                = ViewUtil.getId("spinnerOperatorChoice");
    private final int                   mSpinnerAmountChoiceId                  = ViewUtil.getId("spinnerAmountChoice");
    private final int                   mLlOperatorsId                          = ViewUtil.getId("llOperators");

    private ImageView                   mImgPlatform;
    private Button                      btnSubmit;
    private Spinner                     mSpinnerCountryCode;
    private EditText                    mEdtPhoneNumber;
    private Spinner                     mSpinnerOperatorChoice;
    private Spinner                     mSpinnerAmountChoice;
    private LinearLayout                mLlOperators;

    // list of usable dialing codes
    private List<String>                mCountryCodeList;
    /**
     * Set by refreshView and cleared when a country code is picked; while null the operator
     * section is hidden and getOperator and getNominal return null.
     */
    private List<SOperator>             mOperatorList;

    /**
     * create a new instance with the given dialing codes
     */
    public static CashOutDialogFragment newInstance(ArrayList<String> countryCodeList) {

        CashOutDialogFragment frag = new CashOutDialogFragment();
        // Values go into the argument bundle rather than fields, so onCreate can read them back
        // after the framework re-creates the fragment.
        Bundle args = new Bundle();
        args.putInt(BaseDialogFragment.mLayoutResourceKey, mPopupCashOutOperatorId);
        args.putStringArrayList(mCountryCodeListKey, countryCodeList);
        frag.setArguments(args);

        return frag;
    }

    /**
     * refresh view with the given operator list
     */
    public void refreshView(List<SOperator> operatorList) {

        Logger.debug(KTag, "refreshView() Called");
        // A null list only hides the section; the spinners keep whatever adapters they already
        // had, but they are out of sight.
        if (operatorList != null) {
            // init adapters with set up operator model
            mOperatorList = operatorList;

            ArrayAdapter<SOperator> opAdapter = new ArrayAdapter<SOperator>(getActivity(), android.R.layout.simple_spinner_item, mOperatorList);
            opAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerOperatorChoice.setAdapter(opAdapter);
            // update operators dropdown also
            mSpinnerOperatorChoice.setSelection(0);

            // The amount spinner is seeded here directly. If the first operator has no nominals,
            // nothing is set here, and onItemSelected for that operator then empties it.
            List<SNominal> nominalList = mOperatorList.get(0).getNominals();
            // Null and empty nominal lists are treated alike, so in either case the amount spinner
            // keeps its current adapter here.
            if (nominalList != null && nominalList.size() > 0) {
                ArrayAdapter<SNominal> nominalAdapter = new ArrayAdapter<SNominal>(getActivity(), android.R.layout.simple_spinner_item, nominalList);
                nominalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinnerAmountChoice.setAdapter(nominalAdapter);

                // update nominals dropdown also
                mSpinnerAmountChoice.setSelection(0);
            }

            // The section is shown only after both spinners have been filled for the new list.
            mLlOperators.setVisibility(View.VISIBLE);
        } else {
            mLlOperators.setVisibility(View.GONE);
        }
    }

    /**
     * initialize dialog properties
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments mCountryCodeList stays null, and onCreateView then leaves the country
        // spinner without an adapter.
        if (args != null) {
            mCountryCodeList = args.getStringArrayList(mCountryCodeListKey);
        }
    }

    /**
     * Init. dialog UI view layout
     * 
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.debug(KTag, "onCreateView");

        // The base call must run first, because every findViewById below reads mView after it
        // returns.
        super.onCreateView(inflater, container, savedInstanceState);

        btnSubmit = (Button) mView.findViewById(mBtnSubmitId);
        mImgPlatform = (ImageView) mView.findViewById(mImgPlatformId);
        mSpinnerCountryCode = (Spinner) mView.findViewById(mSpinnerCountryCodeId);
        // Only the country and operator spinners register this fragment as listener here; the
        // amount spinner gets no listener in this code.
        mSpinnerCountryCode.setOnItemSelectedListener(this);
        mSpinnerOperatorChoice = (Spinner) mView.findViewById(mSpinnerOperatorChoiceId);
        mSpinnerOperatorChoice.setOnItemSelectedListener(this);
        mSpinnerAmountChoice = (Spinner) mView.findViewById(mSpinnerAmountChoiceId);
        mEdtPhoneNumber = (EditText) mView.findViewById(mEdtPhoneNumberId);
        mLlOperators = (LinearLayout) mView.findViewById(mLlOperatorsId);

        setGameLogo(mImgPlatform);
        // Submit goes to the base class's shared mClickHandler, and the inputs are read afterwards
        // through the getters below.
        btnSubmit.setOnClickListener(mClickHandler);

        if (mCountryCodeList != null) {

            ArrayAdapter<String> countryCodeListAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mCountryCodeList);
            countryCodeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mSpinnerCountryCode.setAdapter(countryCodeListAdapter);
            mSpinnerCountryCode.setSelection(0);
        }

        // If refreshView already supplied operators before this view was built, the same setup is
        // applied here; otherwise the section starts hidden until refreshView runs.
        if (mOperatorList != null) {
            ArrayAdapter<SOperator> opAdapter = new ArrayAdapter<SOperator>(getActivity(), android.R.layout.simple_spinner_item, mOperatorList);
            opAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerOperatorChoice.setAdapter(opAdapter);
            mSpinnerOperatorChoice.setSelection(0);

            List<SNominal> nominalList = mOperatorList.get(0).getNominals();
            if (nominalList != null && nominalList.size() > 0) {
                ArrayAdapter<SNominal> nominalAdapter = new ArrayAdapter<SNominal>(getActivity(), android.R.layout.simple_spinner_item, nominalList);
                nominalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinnerAmountChoice.setAdapter(nominalAdapter);
                mSpinnerAmountChoice.setSelection(0);
            }
        } else {
            mLlOperators.setVisibility(View.GONE);
        }

        return mView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Logger.debug(KTag, "onItemSelected, position: " + position + ", id: " + id);

        // The spinner that fired is found by comparing references, since one listener serves
        // several spinners.
        if (parent == mSpinnerCountryCode) {
            Logger.debug(KTag, "mSpinnerCountryCode");

            // clear operator selection and hide that section
            mLlOperators.setVisibility(View.GONE);
            // Dropping the list makes getOperator and getNominal return null until refreshView
            // supplies operators again.
            mOperatorList = null;

        } else if (parent == mSpinnerOperatorChoice) {
            Logger.debug(KTag, "mSpinnerOperatorChoice");
            // position indexes mOperatorList directly because the operator adapter is built over
            // that same list; for example picking position 2 loads the nominals of
            // mOperatorList.get(2).
            if (position >= 0) {
                // update from which group of nominals currently selected
                List<SNominal> nominalList = mOperatorList.get(position).getNominals();
                if (nominalList != null && nominalList.size() > 0) {
                    ArrayAdapter<SNominal> nominalAdapter = new ArrayAdapter<SNominal>(getActivity(), android.R.layout.simple_spinner_item, nominalList);
                    nominalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinnerAmountChoice.setAdapter(nominalAdapter);

                    // update dropdown also
                    mSpinnerAmountChoice.setSelection(0);
                } else {
                    // no amounts for this operator: none of the previous operator's stays selectable
                    mSpinnerAmountChoice.setAdapter(null);
                }
            }
        } else if (parent == mSpinnerAmountChoice) {

            // Picking an amount only logs; the chosen value is read later through getNominal.
            Logger.debug(KTag, "mSpinnerAmountChoice");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        // Nothing selected only logs, for every spinner.
        Logger.debug(KTag, "onNothingSelected");

        if (parent == mSpinnerCountryCode) {
            Logger.debug(KTag, "mSpinnerCountryCode");
        } else if (parent == mSpinnerOperatorChoice) {
            Logger.debug(KTag, "mSpinnerOperatorChoice");
        } else if (parent == mSpinnerAmountChoice) {
            Logger.debug(KTag, "mSpinnerAmountChoice");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        Logger.debug(KTag, "onCancel");

        super.onCancel(dialog);
        // A cancel is reported to mListener as a dismissal, so mListener must be non-null by the
        // time the dialog can be cancelled.
        mListener.onDismiss();
    }

    /**
     * Destroy resources
     */
    @Override
    public void onDestroy() {

        // After these references are released, the getters below would fail, so callers must read
        // the inputs before the fragment is destroyed.
        Logger.debug(KTag, "onDestroy");
        // internal references
        mLlOperators = null;
        btnSubmit = null;
        mImgPlatform = null;
        mSpinnerCountryCode = null;
        mSpinnerOperatorChoice = null;
        mSpinnerAmountChoice = null;
        mEdtPhoneNumber = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        Logger.debug(KTag, "onDestroyView");

        // clear the dismiss message of a retained dialog
        if ((getDialog() != null) && getRetainInstance()) {
            // With the message set to null, the Dialog sends no dismiss callback while the view of
            // a retained fragment is torn down.
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    public void showDialog(FragmentManager fManager) {

        Logger.debug(KTag, "showDialog() Called");
        // The fragment is added under KTag, so it can later be looked up by that tag.
        show(fManager, KTag);
    }

    /**
     * get user phone_number entered
     */
    public String getPhoneNumber() {
        // Reads the field's current text on every call; nothing is cached.
        return mEdtPhoneNumber.getText().toString();
    }

    /**
     * get country dialing code
     */
    public String getDialingCode() {
        // Returns the selected code's string form straight from the spinner.
        return mSpinnerCountryCode.getSelectedItem().toString();
    }

    /**
     * get operator selected (if any)
     */
    public SOperator getOperator() {
        // Gated on mOperatorList rather than on the spinner, so a country change makes this null
        // even though the operator spinner keeps its old adapter.
        if (mOperatorList == null)
            return null;
        return (SOperator) mSpinnerOperatorChoice.getSelectedItem();
    }

    /**
     * get nominal selected (if any)
     */
    public SNominal getNominal() {
        // Goes through getOperator, so a null operator also yields a null nominal, whatever the
        // amount spinner still shows.
        if (getOperator() == null)
            return null;
        return (SNominal) mSpinnerAmountChoice.getSelectedItem();
    }

    public Button getSubmitButton() {
        // Null after onDestroy.
        return btnSubmit;
    }
}
