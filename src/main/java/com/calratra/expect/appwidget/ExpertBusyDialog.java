/*
 * Centred dialog, styled with TakePhotoDialog, offering two choices: ask another expert or keep
 * waiting. Touching outside does not close it. Each button notifies the DialogClicklistener and
 * then dismisses the dialog.
 */
package com.calratra.expect.appwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calratra.expect.R;

/**
 * 咨询的专家忙碌提示框
 * 
 */

public class ExpertBusyDialog  extends Dialog implements View.OnClickListener{
    private DialogClicklistener dialogClicklistener;

    private TextView send;
    private TextView wait;

    public DialogClicklistener getDialogClicklistener() {
        return dialogClicklistener;
    }

    public void setDialogClicklistener(DialogClicklistener dialogClicklistener) {
        this.dialogClicklistener = dialogClicklistener;
    }

    public interface DialogClicklistener{
        public void clickOtherExpert();
        public void clickWait();
    }

    public ExpertBusyDialog(Context context) {
        super(context, R.style.TakePhotoDialog);

        View view = View.inflate(context, R.layout.expert_busy_dialog, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();

        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        // The views are found through the window, so setContentView has to come first.
        send = (TextView)window.findViewById(R.id.ask_other_expert_tv);
        wait = (TextView)window.findViewById(R.id.continue_to_wait_tv);

        send.setOnClickListener(this);
        wait.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Routes by view id to the matching listener callback; both branches dismiss afterwards.
        switch (view.getId()){
            case R.id.continue_to_wait_tv:
                if (dialogClicklistener != null) {
                    dialogClicklistener.clickWait();
                }
                dismiss();
                break;
            case R.id.ask_other_expert_tv:
                dialogClicklistener.clickOtherExpert();
                dismiss();
                break;
        }
    }
}
