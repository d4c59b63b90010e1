/*
 * Collects the reasons a user gives after unsubscribing and posts them, with optional free text,
 * as user advice. onCreate takes up to six reason strings and binds them to six fixed check rows,
 * hiding the unused ones. Row taps toggle checkedStates, and both taps and text edits feed
 * updateCommitState, which enables or disables the commit button. On commit the checked reasons
 * are joined, the ending and text are appended, and the result is sent while a wait dialog shows.
 * The response, timeout, dialog-cancel and destroy paths share the one stored request handle.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.utility.InputLimitFilter;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class UnsubscribeSucActivity extends AnimationActivity implements View.OnClickListener, ProtocolCallbacks.ResponseListener
{

    /**
     * Index i of checkIcons, reasonTexts, reasonLayouts and checkedStates all describe the same
     * reason row, with i from 0 to 5.
     */
    private ImageView[] checkIcons = new ImageView[6];
    private TextView[] reasonTexts = new TextView[6];
    private View[] reasonLayouts = new View[6];
    private View divider1, divider2;
    private ArrayList<String> reasons;
    /**
     * 1 means row i is checked and 0 unchecked. Only rows below reasons.size() get a click
     * listener, so entries for hidden rows stay 0.
     */
    private int[] checkedStates = new int[6];
    private TextView commitButton;
    private EditText inputEdit;
    /**
     * Handle of the latest submit, kept so that timeout, dialog cancel and destroy can cancel it.
     */
    private RequestHandle request;
    private String separator;
    private String ending;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsubscribe_succ_layout);

        QueryConfigsResult config = MyApplication.getInstance().getQueryConfigs();
        // Config lists of one to five reasons are used as they are, while lists of six or more are
        // cut to their first five. For example, a config list of 8 gives reasons of size 5, and
        // case 5 below leaves row 6 invisible.
        if (config.mUnsubscribeReasons != null && !config.mUnsubscribeReasons.isEmpty())
        {
            if (config.mUnsubscribeReasons.size() < 6)
            {
                reasons = config.mUnsubscribeReasons;
            }
            else
            {
                reasons = new ArrayList<String>();
                reasons.addAll(config.mUnsubscribeReasons.subList(0, 5));
            }
        }
        else
        {
            // Without config reasons the six bundled strings fill every row, which is the only way
            // all six rows show.
            reasons = new ArrayList<String>();
            reasons.add(getString(R.string.unsubscribe_reason1));
            reasons.add(getString(R.string.unsubscribe_reason2));
            reasons.add(getString(R.string.unsubscribe_reason3));
            reasons.add(getString(R.string.unsubscribe_reason4));
            reasons.add(getString(R.string.unsubscribe_reason5));
            reasons.add(getString(R.string.unsubscribe_reason6));
        }

        for (int i = 0; i < 6; i++)
        {
            checkedStates[i] = 0;
        }
        // A blank separator or ending from config falls back to a full-width comma or a full-width
        // full stop.
        separator = config.mUnsubscribeSep;
        if (StringUtils.isBlank(separator))
        {
            separator = "，";
        }

        ending = config.mUnsubscribeEnd;
        if (StringUtils.isBlank(ending))
        {
            ending = "。";
        }

        findViewById(R.id.mp_back).setOnClickListener(this);
        commitButton = (TextView) findViewById(R.id.comit);
        commitButton.setOnClickListener(this);
        // Commit starts disabled and greyed until updateCommitState sees a checked row or
        // non-blank text.
        commitButton.setEnabled(false);
        commitButton.setTextColor(getResources().getColor(R.color.unsubscribe_suc_comit_invalid));
        inputEdit = (EditText) findViewById(R.id.edit);
        // The filter gets an empty hint and a max length of 300 before init, then becomes the edit
        // field's only input filter.
        InputLimitFilter filter = new InputLimitFilter(this);
        filter.setHint("");
        filter.setMaxLength(300);
        filter.init();
        inputEdit.setFilters(new InputFilter[] { filter });
        inputEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Re-evaluating on every edit lets clearing the text disable commit again when no
                // row is checked.
                updateCommitState();
            }
        });

        checkIcons[0] = (ImageView) findViewById(R.id.check1);
        checkIcons[1] = (ImageView) findViewById(R.id.check2);
        checkIcons[2] = (ImageView) findViewById(R.id.check3);
        checkIcons[3] = (ImageView) findViewById(R.id.check4);
        checkIcons[4] = (ImageView) findViewById(R.id.check5);
        checkIcons[5] = (ImageView) findViewById(R.id.check6);

        reasonTexts[0] = (TextView) findViewById(R.id.reason1);
        reasonTexts[1] = (TextView) findViewById(R.id.reason2);
        reasonTexts[2] = (TextView) findViewById(R.id.reason3);
        reasonTexts[3] = (TextView) findViewById(R.id.reason4);
        reasonTexts[4] = (TextView) findViewById(R.id.reason5);
        reasonTexts[5] = (TextView) findViewById(R.id.reason6);

        reasonLayouts[0] = findViewById(R.id.reason1_layout);
        reasonLayouts[1] = findViewById(R.id.reason2_layout);
        reasonLayouts[2] = findViewById(R.id.reason3_layout);
        reasonLayouts[3] = findViewById(R.id.reason4_layout);
        reasonLayouts[4] = findViewById(R.id.reason5_layout);
        reasonLayouts[5] = findViewById(R.id.reason6_layout);

        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);

        // size is between 1 and 6 here, since the config list is non-empty or the six defaults
        // were added. Rows at or past size keep their layout text and get no listener.
        int size = reasons.size();
        for (int i = 0; i < size; i++)
        {
            reasonLayouts[i].setOnClickListener(this);
            reasonTexts[i].setText(reasons.get(i));
        }

        // For an odd count, the row after the last reason becomes INVISIBLE so it still takes
        // space, while rows further on become GONE. divider1 goes when there are fewer than 3 rows
        // and divider2 when there are fewer than 5. For example, size 3 leaves row 4 invisible,
        // rows 5 and 6 gone, and removes divider2.
        switch (size)
        {
            case 1:
                reasonLayouts[1].setVisibility(View.INVISIBLE);
                reasonLayouts[2].setVisibility(View.GONE);
                reasonLayouts[3].setVisibility(View.GONE);
                reasonLayouts[4].setVisibility(View.GONE);
                reasonLayouts[5].setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            case 2:
                reasonLayouts[2].setVisibility(View.GONE);
                reasonLayouts[3].setVisibility(View.GONE);
                reasonLayouts[4].setVisibility(View.GONE);
                reasonLayouts[5].setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            case 3:
                reasonLayouts[3].setVisibility(View.INVISIBLE);
                reasonLayouts[4].setVisibility(View.GONE);
                reasonLayouts[5].setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            case 4:
                reasonLayouts[4].setVisibility(View.GONE);
                reasonLayouts[5].setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            case 5:
                reasonLayouts[5].setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Each row case flips its own checkedStates entry and checkbox icon, then refreshes
            // the commit button.
            case R.id.reason1_layout:
                if (checkedStates[0] == 1)
                {
                    checkIcons[0].setImageResource(R.drawable.feedback_checkbox_nor);
                    checkedStates[0] = 0;
                }
                else
                {
                    checkIcons[0].setImageResource(R.drawable.feedback_checkbox_sel);
                    checkedStates[0] = 1;
                }
                updateCommitState();
                break;
            case R.id.reason2_layout:
                if (checkedStates[1] == 1)
                {
                    checkIcons[1].setImageResource(R.drawable.feedback_checkbox_nor);
                    checkedStates[1] = 0;
                }
                else
                {
                    checkIcons[1].setImageResource(R.drawable.feedback_checkbox_sel);
                    checkedStates[1] = 1;
                }
                updateCommitState();
                break;
            case R.id.reason3_layout:
                if (checkedStates[2] == 1)
                {
                    checkIcons[2].setImageResource(R.drawable.feedback_checkbox_nor);
                    checkedStates[2] = 0;
                }
                else
                {
                    checkIcons[2].setImageResource(R.drawable.feedback_checkbox_sel);
                    checkedStates[2] = 1;
                }
                updateCommitState();
                break;
            case R.id.reason4_layout:
                if (checkedStates[3] == 1)
                {
                    checkIcons[3].setImageResource(R.drawable.feedback_checkbox_nor);
                    checkedStates[3] = 0;
                }
                else
                {
                    checkIcons[3].setImageResource(R.drawable.feedback_checkbox_sel);
                    checkedStates[3] = 1;
                }
                updateCommitState();
                break;
            case R.id.reason5_layout:
                if (checkedStates[4] == 1)
                {
                    checkIcons[4].setImageResource(R.drawable.feedback_checkbox_nor);
                    checkedStates[4] = 0;
                }
                else
                {
                    checkIcons[4].setImageResource(R.drawable.feedback_checkbox_sel);
                    checkedStates[4] = 1;
                }
                updateCommitState();
                break;
            case R.id.reason6_layout:
                if (checkedStates[5] == 1)
                {
                    checkIcons[5].setImageResource(R.drawable.feedback_checkbox_nor);
                    checkedStates[5] = 0;
                }
                else
                {
                    checkIcons[5].setImageResource(R.drawable.feedback_checkbox_sel);
                    checkedStates[5] = 1;
                }
                updateCommitState();
                break;
            case R.id.comit:
                // Joins checked reasons in row order, putting the separator only between items.
                // For example, rows 1 and 3 checked give reason1, separator, reason3.
                StringBuilder sb = new StringBuilder();
                boolean hasSelectItem = false;
                for (int i = 0; i < checkedStates.length; i++)
                {
                    if (checkedStates[i] == 1)
                    {
                        if (hasSelectItem)
                        {
                            sb.append(separator);
                        }
                        hasSelectItem = true;
                        sb.append(reasons.get(i));
                    }
                }

                String input = inputEdit.getText().toString();
                // Even though commit is disabled in this state, the check runs again here and
                // shows a hint instead of sending.
                if (!hasSelectItem && StringUtils.isBlank(input))
                {
                    toast(R.string.expect_nothing_hint);
                    return;
                }

                // The ending is appended even when no row was checked, so text-only advice begins
                // with the ending string.
                sb.append(ending).append(input);

                // The joined text goes out with the fixed second argument "4". The wait dialog
                // gets 30000 and true, and its timeout comes back through onTimeout below.
                SaveUserAdvicesProtocol p = new SaveUserAdvicesProtocol(sb.toString(), "4");
                request = ProtocolCallbacks.build(p, this).send();
                showWaitDialog(30000, true, p.getRequestType());
                break;
            case R.id.mp_back:
                finish();
                break;
        }

    }

    @Override
    public void onTimeout(WaitDialog dialog, int kind)
    {
        super.onTimeout(dialog, kind);
        // On timeout the dialog is closed, the user is told, and the pending submit is cancelled.
        dismissWaitDialog();
        toast(R.string.network_timeout);
        if (request != null)
        {
            request.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Closing the wait dialog cancels the pending submit as well.
        super.onCancel(dialog);
        if (request != null)
        {
            request.cancel();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancels any submit still held when the page is destroyed.
        super.onDestroy();
        if (request != null)
        {
            request.cancel();
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int reqType, boolean error, ServerInfo serverInfo)
    {
        dismissWaitDialog();
        // A transport error or missing result shows a retry hint and keeps the page open. A
        // server-side failure shows the server's description, and only success shows the toast and
        // closes the page.
        if (result == null || error)
        {
            toast(R.string.network_exception_retry_later);
            return;
        }
        if (result.requestSuccess())
        {
            toast("提交成功");
            finish();
        }
        else
        {
            toast(result.getReturnDesc());
        }
    }

    /**
     * Commit is enabled when the text is non-blank, or when it is blank but at least one row is
     * checked; otherwise it is disabled and greyed. For example, blank text with row 2 checked
     * enables it, and clearing row 2 disables it again.
     */
    private void updateCommitState()
    {
        boolean hasEmptyInput = StringUtils.isBlank(inputEdit.getText().toString());
        if (hasEmptyInput)
        {
            commitButton.setEnabled(false);
            commitButton.setTextColor(getResources().getColor(R.color.unsubscribe_suc_comit_invalid));
            boolean hasSelectItems = false;
            for (int i = 0; i < checkedStates.length; i++)
            {
                if (checkedStates[i] == 1)
                {
                    hasSelectItems = true;
                    break;
                }
            }

            if (!hasSelectItems)
            {
                commitButton.setEnabled(false);
                commitButton.setTextColor(getResources().getColor(R.color.unsubscribe_suc_comit_invalid));
                return;
            }

            // 此处有选中的项目
            commitButton.setEnabled(true);
            commitButton.setTextColor(getResources().getColor(R.color.unsubscribe_suc_comit_valid));
        }
        else
        {
            commitButton.setEnabled(true);
            commitButton.setTextColor(getResources().getColor(R.color.unsubscribe_suc_comit_valid));
        }
    }
}
