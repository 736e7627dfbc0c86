/*
 * Location-specific variant of the permission screen, with its own layout, a grant button text
 * tinted with bookColor, and an HTML description passed in the intent. Its makeIntent sets no
 * BOOK_ID and no MESSAGE_RESOURCE, so the parent falls back to site colors and leaves the
 * description to this class.
 */
package com.solvoto.devel.activity.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;

import butterknife.BindView;

import com.solvoto.devel.R;

import java.util.ArrayList;

public class LocationPermissionActivity extends PermissionActivity {
    public static Intent makeIntent(Context context, ArrayList<String> permissions, String messageHtml, int requestType) {
        Intent intent = new Intent(context, LocationPermissionActivity.class);
        // The key strings match the parent's PERMISSIONS and REQUEST_TYPE constants, so the
        // inherited onCreate reads them.
        intent.putExtra("PERMISSIONS", permissions);
        intent.putExtra("message", messageHtml);
        intent.putExtra("REQUEST_TYPE", requestType);
        return intent;
    }

    @BindView(R.id.grant_button)
    Button grantButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent's onCreate has already bound the views and picked bookColor, so both are
        // ready here.
        grantButton.setTextColor(bookColor);

        String messageHtml = getIntent().getStringExtra("message");
        // Sets the text after the parent, so this HTML message replaces any layout text.
        descriptionText.setText(Html.fromHtml(messageHtml));
    }

    @Override
    protected void setView() {
        setContentView(R.layout.location_permission);
    }
}
