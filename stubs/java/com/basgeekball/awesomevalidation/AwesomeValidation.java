/*
 * Stand-in for AwesomeValidation, written for this app: rules on EditTexts (the whole text matches
 * a regex or Pattern, or equals another field's text); validate() sets each failing field's error
 * to the rule's message, clears the others and tells whether all passed.
 */
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<Rule> mRules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(EditText editText, String regex, String errMsg) {
        addValidation(editText, Pattern.compile(regex), errMsg);
    }

    public void addValidation(EditText editText, Pattern pattern, String errMsg) {
        mRules.add(new Rule(editText, errMsg) {
            @Override
            boolean passes() {
                return pattern.matcher(editText.getText().toString()).matches();
            }
        });
    }

    /** The confirmation field must hold the same text as the original field. */
    public void addValidation(EditText confirmationEditText, EditText originalEditText, String errMsg) {
        mRules.add(new Rule(confirmationEditText, errMsg) {
            @Override
            boolean passes() {
                return confirmationEditText.getText().toString().equals(originalEditText.getText().toString());
            }
        });
    }

    public boolean validate() {
        for (Rule rule : mRules) {
            rule.mEditText.setError(null);
        }
        boolean valid = true;
        for (Rule rule : mRules) {
            if (!rule.passes()) {
                if (rule.mEditText.getError() == null) {
                    rule.mEditText.setError(rule.mErrMsg);
                }
                valid = false;
            }
        }
        return valid;
    }

    private abstract static class Rule {
        final EditText mEditText;
        final String mErrMsg;

        Rule(EditText editText, String errMsg) {
            mEditText = editText;
            mErrMsg = errMsg;
        }

        abstract boolean passes();
    }
}
