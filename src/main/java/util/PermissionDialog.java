package util;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.briralor.walocalstoragestickers.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Explains why storage access is needed, then asks for it with the request code that the
 * activities check in onRequestPermissionsResult.
 */
public class PermissionDialog extends DialogFragment {
    public static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final int REQUEST_CODE = 3;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialAlertDialogBuilder(requireActivity())
                .setMessage(R.string.request_permission)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ActivityCompat.requestPermissions(requireActivity(), new String[]{PERMISSION}, REQUEST_CODE))
                .create();
    }
}
