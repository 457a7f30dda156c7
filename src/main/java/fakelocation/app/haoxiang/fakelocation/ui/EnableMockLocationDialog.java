/*
 * Bottom sheet with a single button whose click is forwarded to a listener through
 * onEnableMockClicked. It uses the same style as the address dialog and never dismisses itself.
 */
package fakelocation.app.haoxiang.fakelocation.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;

import fakelocation.app.haoxiang.fakelocation.R;

public class EnableMockLocationDialog extends BottomSheetDialog {

    public interface Listener {
        void onEnableMockClicked();
    }

    public EnableMockLocationDialog(@NonNull Context context, @NonNull final Listener listener) {
        super(context, R.style.AddressDialog);
        setContentView(R.layout.mock_location);
        Button button = findViewById(R.id.enable_location);
        // Without the button in the layout, the dialog offers no action.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEnableMockClicked();
                }
            });

        }
    }
}
