package it.caltetor.android.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import it.caltetor.android.R;

/**
 * The login and sign-up forms in a bottom sheet, over the screen that asked for a logged user.
 */
public class LoginBottomSheetDialog extends BottomSheetDialogFragment {

    public static LoginBottomSheetDialog getInstance() {
        return new LoginBottomSheetDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_bottom_sheet, container, false);
        // A restored sheet gets its forms back from the child fragment manager.
        if (savedInstanceState == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.login_bottom_sheet_container, new BaseLoginFragment())
                    .commit();
        }
        return view;
    }
}
