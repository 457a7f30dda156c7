/*
 * Bottom sheet for saving an address as a favorite under a name the user types. show(Address)
 * stores the address and fills the title and coordinate views before showing the sheet. The add
 * button then builds a LocationFavoriteModel from that address, takes its name from the text field
 * and starts SavingFavoriteTask, which writes the favorite and shows a toast.
 */
package fakelocation.app.haoxiang.fakelocation.ui;

import android.content.Context;
import android.location.Address;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fakelocation.app.haoxiang.fakelocation.R;
import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteModel;
import fakelocation.app.haoxiang.fakelocation.tasks.fav.SavingFavoriteTask;

public class FavoriteDialog extends BottomSheetDialog {

    public interface Listener {
        void onSetButtonClicked(@Nullable String address);
    }

    private EditText editText;
    private Button button;
    private TextView title;
    private TextView latlng;
    /**
     * Set by show(Address); it stays null if the plain show() is called, and then the add button
     * saves nothing.
     */
    private Address address;


    public FavoriteDialog(@NonNull Context context) {
        super(context, R.style.AddressDialog);
        setContentView(R.layout.fav_dialog);
        editText = findViewById(R.id.favor_text);
        button = findViewById(R.id.add_fav);
        title = findViewById(R.id.fav_title);
        latlng = findViewById(R.id.fav_latlng);
        if (button != null && editText != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving needs both an address and a non-empty name. The dialog is dismissed
                    // in every case, so a blank name simply closes it.
                    if (address != null && !TextUtils.isEmpty(editText.getText().toString())) {
                        LocationFavoriteModel model = LocationFavoriteModel.createFromAddress(address);
                        model.favName = editText.getText().toString();
                        new SavingFavoriteTask(getContext(), model).execute();
                    }
                    dismiss();
                }
            });

        }
    }

    public void show(@NonNull Address address) {
        this.address = address;
        title.setText(address.getAddressLine(0));
        // Latitude and longitude are joined by two spaces; for example 48.85 and 2.35 display as
        // "48.85  2.35".
        latlng.setText(address.getLatitude() + "  " + address.getLongitude());
        show();
    }

    public void clearText() {
        // Only the name field is cleared; the stored address stays until the next show(Address).
        if(editText != null) {
            editText.setText("");
        }
    }
}
