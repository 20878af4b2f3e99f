/*
 * Stand-in for ReactButton (com.amrdeveloper.reactbutton, not served here): only what the app calls.
 */
package com.amrdeveloper.reactbutton;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Shows its current reaction (icon and text in its colour); a long press opens a dialog of the
 * reactions, and the one picked becomes current and is reported to the listener.
 */
public class ReactButton extends AppCompatButton {

    public interface OnReactionChangeListener {
        void onReactionChange(Reaction reaction);
    }

    public interface OnReactionDialogStateListener {
        void onDialogOpened();

        void onDialogDismiss();
    }

    private Reaction[] reactions = new Reaction[0];
    private Reaction currentReaction;
    private boolean enableReactionTooltip;
    private OnReactionChangeListener onReactionChangeListener;
    private OnReactionDialogStateListener onReactionDialogStateListener;

    public ReactButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(v -> {
            showReactionsDialog();
            return true;
        });
    }

    public void setReactions(Reaction... reactions) {
        this.reactions = reactions;
    }

    public void setDefaultReaction(Reaction reaction) {
        setCurrentReaction(reaction);
    }

    public Reaction getCurrentReaction() {
        return currentReaction;
    }

    public void setCurrentReaction(Reaction reaction) {
        currentReaction = reaction;
        setText(reaction.getReactText());
        setTextColor(Color.parseColor(reaction.getReactTextColor()));
        setCompoundDrawablesWithIntrinsicBounds(reaction.getReactIconId(), 0, 0, 0);
    }

    public void setEnableReactionTooltip(boolean enable) {
        enableReactionTooltip = enable;
    }

    public void setOnReactionChangeListener(OnReactionChangeListener listener) {
        onReactionChangeListener = listener;
    }

    public void setOnReactionDialogStateListener(OnReactionDialogStateListener listener) {
        onReactionDialogStateListener = listener;
    }

    private void showReactionsDialog() {
        ArrayAdapter<Reaction> adapter = new ArrayAdapter<Reaction>(getContext(), android.R.layout.select_dialog_item, reactions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(enableReactionTooltip ? reactions[position].getReactText() : "");
                view.setCompoundDrawablesWithIntrinsicBounds(reactions[position].getReactIconId(), 0, 0, 0);
                return view;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setAdapter(adapter, (d, which) -> {
                    setCurrentReaction(reactions[which]);
                    if (onReactionChangeListener != null) {
                        onReactionChangeListener.onReactionChange(reactions[which]);
                    }
                })
                .create();
        dialog.setOnDismissListener(d -> {
            if (onReactionDialogStateListener != null) {
                onReactionDialogStateListener.onDialogDismiss();
            }
        });
        dialog.show();
        if (onReactionDialogStateListener != null) {
            onReactionDialogStateListener.onDialogOpened();
        }
    }
}
