/*
 * Builds an alert dialog that explains why notifications are needed. Its settings button opens
 * this app's notification settings page, and its cancel button only closes the dialog.
 */
package com.zenvovex.android.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenvovex.android.R;

/**
 * Shown when notifications were refused for good: tells why they matter and opens the app's
 * notification settings.
 */
public class NotificationPermissionDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.notification_permission_title)
                .setMessage(R.string.notification_permission_message)
                .setPositiveButton(R.string.settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    // The package extra tells the system settings which app's notification page to
                    // show.
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
