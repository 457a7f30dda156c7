/*
 * Bottom sheet with a text field and a button that passes the typed text to a listener. The
 * constructor inflates the layout, finds both views and wires the click only when both exist.
 * clearText empties the field so the same dialog can be shown again.
 */
package fakelocation.app.haoxiang.fakelocation.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import fakelocation.app.haoxiang.fakelocation.R;

public class AddressTextDialog extends BottomSheetDialog {

    public interface Listener {
        void onSetButtonClicked(@Nullable String address);
    }

    private EditText editText;
    private Button button;

    public AddressTextDialog(@NonNull Context context, @NonNull final Listener listener) {
        super(context, R.style.AddressDialog);
        setContentView(R.layout.address_dialog);
        editText = findViewById(R.id.address_text);
        button = findViewById(R.id.set_button);
        // If either view is missing from the layout, no click handler is set and the button does
        // nothing.
        if (button != null && editText != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text goes out as typed, possibly empty, and the dialog is not dismissed
                    // here.
                    listener.onSetButtonClicked(editText.getText().toString());
                }
            });

        }
    }

    public void clearText() {
        if(editText != null) {
            editText.setText("");
        }
    }
}
