/*
 * Text-entry dialog whose confirm button stays disabled until the field holds non-blank text.
 * Confirm passes the trimmed text to OnCommitListener. onCreateDialog builds the AlertDialog with
 * the title and message from the arguments. onCreateView then inflates the input, reads
 * getDialog(), and attaches the view with setView, so it depends on the dialog already existing.
 * onStart disables the button once, and the TextWatcher toggles it afterwards.
 */
package com.pelvinia.xyhuser.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvinia.xyhuser.R;

/**
 * 输入文本并提交的dialog
 */

public class CommitTextDialog extends DialogFragment {

    private OnCommitListener onCommitListener;
    /**
     * Assigned in onCreateView; the confirm handler reads it.
     */
    private TextInputEditText etText;

    public static CommitTextDialog newInstance(String title, String message, String hint, OnCommitListener onCommitListener) {

        Bundle args = new Bundle();

        CommitTextDialog fragment = new CommitTextDialog();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("hint", hint);
        fragment.setArguments(args);
        fragment.setOnCommitListener(onCommitListener);
        return fragment;
    }

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Title, message and hint come from the arguments Bundle, so they survive recreation,
        // unlike the listener field.
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), getTheme())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, confirm simply closes the dialog.
                        if (onCommitListener != null) {
                            onCommitListener.onCommit(etText.getText().toString().trim());
                        }
                    }
                })
                .create();
        return dialog;
    }

    /**
     * Makes sure the initial disabling happens only on the first onStart. Later starts keep
     * whatever state the TextWatcher last set.
     */
    private boolean started = false;

    @Override
    public void onStart() {
        super.onStart();
        if (started) {
            return;
        }
        started = true;
        // 输入为空前禁用确认按钮
        final AlertDialog dialog = (AlertDialog) getDialog();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // When the positive button does not exist yet, nothing is disabled and it stays enabled
        // until the first text change.
        if (button == null) {
            return;
        }
        button.setEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_commit_text, container, false);
        etText = (TextInputEditText) inflate.findViewById(R.id.et_text);
        TextInputLayout layout = (TextInputLayout) inflate.findViewById(R.id.text_input_layout);
        // The hint is shown by the TextInputLayout, not set on the field.
        layout.setHint(getArguments().getString("hint"));

        final AlertDialog dialog = (AlertDialog) getDialog();
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks the button up on each change rather than keeping it, and skips the change
                // while the button is absent.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button == null) {
                    return;
                }
                // The button's state follows the trimmed text: "  " disables it, while " a "
                // enables it even though the text is padded.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    button.setEnabled(false);
                } else {
                    button.setEnabled(true);
                }
            }
        });
        // Puts the inflated input into the AlertDialog body. The same view is also returned to the
        // fragment.
        dialog.setView(inflate);
        return inflate;
    }

    public interface OnCommitListener {
        void onCommit(String content);
    }
}
