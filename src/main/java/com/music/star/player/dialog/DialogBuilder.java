/*
 * Collects dialog settings through chainable setters: title, message, button texts with their
 * click listeners, content view and extra listeners. The constructor inflates a layout, which
 * callers read back with getLayout. Each String setter stores its value directly, while each int
 * overload first resolves a resource id through the Context, so the constructor must have run with
 * a non-null Context before any of them. The dialog field is only read by dismiss, which does
 * nothing while it is null. Several count and flag setters have empty bodies here and store
 * nothing.
 */
package com.music.star.player.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

public class DialogBuilder {
    /**
     * Kept for the int-id setters, which resolve text through it after construction.
     */
    protected Context context;
    protected CustomDialog dialog;
    protected View layout;
    protected String title;
    protected String positiveButtonText;
    protected String negativeButtonText;
    protected String message;
    protected String neutralButtonText;
    protected DialogInterface.OnClickListener positiveButtonClickListener;
    protected DialogInterface.OnClickListener negativeButtonClickListener;
    protected DialogInterface.OnClickListener neutralClickListener;
    protected View contentView;
    /**
     * Holds the same layout resource id that was passed to the constructor and inflated there.
     */
    protected int dialogId;
    protected DialogInterface.OnKeyListener listenerOnKey;
    protected View.OnClickListener listenerOnClick;
    protected AdapterView.OnItemClickListener listenerListView;

    /**
     * layoutResId must be a layout resource id. It is inflated with a null parent, so the root's
     * XML layout params are not applied until the view is attached.
     */
    public DialogBuilder(Context context, int layoutResId) {
        this.context = context;
        this.dialogId = layoutResId;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(dialogId, null);
    }

    /**
     * The body is empty, so on a DialogBuilder itself this setter and the void setters after it
     * discard their argument and return nothing to chain.
     */
    public void setMinusCount(int count) {

    }

    public void setExistLimitedSong(int count) {

    }

    public void setRealDownloadCount(int count) {

    }

    public void setIsDownloadAcitivty(boolean isDownloadActivity) {

    }

    public void setOwnerLimitNum(int ownerLimitNum) {

    }

    public void setIsRemainView(boolean isRemainView) {

    }

    public void setDownloadCase(int case1) {

    }

    public void setDownloadRemain(int count) {

    }

    public void setSongTitle(String title) {

    }

    public void setMembershipName(String name) {

    }

    public void setSelectedCount(int count) {

    }

    /**
     * Returns this without changing any field, so its only effect is to keep a call chain going.
     */
    public DialogBuilder setAddDialogListener() {
        return this;
    }

    public DialogBuilder setOnClickListener(View.OnClickListener listener) {
        this.listenerOnClick = listener;
        return this;
    }

    public DialogBuilder setListViewListener(AdapterView.OnItemClickListener listener) {
        this.listenerListView = listener;
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.listenerOnKey = listener;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessage(int id) {
        // The cast needs getText to return a String, which holds for string resources without
        // styling markup; the int overloads for title and buttons rely on the same rule.
        this.message = (String) context.getText(id);
        return this;
    }

    public DialogBuilder setTitle(int id) {
        this.title = (String) context.getText(id);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setContentView(View v) {
        this.contentView = v;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Text and listener are replaced together, so a later call with a null listener clears the
        // listener set by an earlier call.
        this.positiveButtonText = (String) context.getText(textId);
        this.positiveButtonClickListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveButtonText = text;
        this.positiveButtonClickListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = (String) context.getText(textId);
        this.negativeButtonClickListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = text;
        this.negativeButtonClickListener = listener;
        return this;
    }

    public DialogBuilder setNeutralButton(String button, DialogInterface.OnClickListener listener) {
        this.neutralButtonText = button;
        this.neutralClickListener = listener;
        return this;
    }

    public void dismiss() {
        // The field stays null until a dialog is assigned, so calling dismiss before then does
        // nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public View getLayout() {
        return layout;
    }

}
