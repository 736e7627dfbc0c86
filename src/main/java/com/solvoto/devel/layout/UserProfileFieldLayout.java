/*
 * Builds one row of a user profile form from a field config. It inflates one of three layouts by
 * input type (a switch, a dropdown, or a tappable text value) and fills it from the value stored
 * for the last viewed book, or else from the config default. Each way of editing (toggling the
 * switch, submitting the text dialog, picking a date, selecting a spinner item) posts an update
 * event on the default EventBus. getProfileFieldValue and validateField read back what the widgets
 * currently show, not the stored value. The constructor must resolve the book id, colors and
 * stored value, then inflate and bind, and only then call buildLayout, because buildLayout needs
 * both the bound views and the stored value.
 */
package com.solvoto.devel.layout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.adapter.FieldArrayAdapter;
import com.solvoto.devel.dataManagers.library.PerUserBookInformationDataManager;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.events.UserProfileFieldUpdatedEvent;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.user.BookUserStateModel;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.model.user.UserProfileConfigInputTypeEnum;
import com.solvoto.devel.model.user.UserProfileFieldConfigModel;
import com.solvoto.devel.model.user.UserProfileFieldValue;
import com.solvoto.devel.model.user.UserProfileSimpleField;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CustomSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The row inflates its content into itself, so this RelativeLayout is both the root and the
 * binding source.
 */
public class UserProfileFieldLayout extends RelativeLayout {

    @Nullable @BindView(R.id.user_data_profile_container) LinearLayout containerLayout;
    @BindView(R.id.user_data_field_title) TextView fieldTitleText;
    @BindView(R.id.optional_text) TextView optionalText;
    @Nullable @BindView(R.id.user_data_field_value) TextView fieldValueText;
    @Nullable @BindView(R.id.user_data_field_boolean) SwitchCompat checkBox;
    @Nullable @BindView(R.id.user_data_field_combo) CustomSpinner spinner;
    @Nullable @BindView(R.id.down_arrow) ImageView spinnerArrow;
    @Nullable @BindView(R.id.user_data_field_tip_text) TextView fieldTipText;
    @BindView(R.id.separator) View separator;

    /**
     * Kept as an AppCompatActivity because the text dialog is shown through
     * getSupportFragmentManager.
     */
    private AppCompatActivity context;
    private int bookColor;
    /**
     * A lighter shade of bookColor, used for the switch track when on and for the spinner arrow
     * tint.
     */
    private int lightColor;
    private Unbinder unbinder;
    private UserProfileFieldConfigModel fieldConfigModel;
    private int bookId;
    /**
     * The stored value for this field, or null when none was found. It is read once in the
     * constructor and is not updated by later edits.
     */
    private UserProfileFieldValue profileFieldValue;

    public UserProfileFieldLayout(AppCompatActivity context, UserProfileFieldConfigModel fieldConfig) {
        super(context);
        this.context = context;
        fieldConfigModel = fieldConfig;
        // The last viewed book chooses both the color scheme and which stored profile state is
        // looked up.
        bookId = RetrievePreferences.getLastBookViewed(context);
        bookColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        lightColor = UiUtils.lighter(bookColor);

        // Must run before buildLayout, because every set*Answer method reads profileFieldValue to
        // choose what to show.
        profileFieldValue = getInitialProfileFieldValue();

        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // BOOLEAN and COMBO get their own layouts. Text field, text area, integer and date all
        // share the generic item layout.
        switch (fieldConfig.getType()) {
            case BOOLEAN:
                view = inflater.inflate(R.layout.user_data_field_boolean_item, this, true);
                break;

            case COMBO:
                view = inflater.inflate(R.layout.user_data_field_combo_item, this, true);
                break;

            default:
                view = inflater.inflate(R.layout.user_data_field_item, this, true);
                break;
        }
        // inflate with attachToRoot true returns the root, so view is this layout itself and the
        // binder searches its children.
        unbinder = ButterKnife.bind(this, view);

        buildLayout();
    }

    /**
     * Releases the bound views. The unbinder is kept after the call, so a second call reaches the
     * binder's IllegalStateException.
     */
    public void unbind()
    {
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }


    public UserProfileFieldConfigModel getFieldConfigModel() {
        return fieldConfigModel;
    }

    /**
     * An empty or null value shows the placeholder string instead, and getFieldValue maps that
     * placeholder back to "". This needs a layout that contains fieldValueText.
     */
    public void setFieldValueText(String value) {
        if (!TextUtils.isEmpty(value))
        {
            fieldValueText.setText(value);
        }
        else
        {
            fieldValueText.setText(context.getString(R.string.profile_no_value));
        }
    }

    public void setSeparatorVisibility(int visibility) {
        separator.setVisibility(visibility);
    }

    /**
     * Builds a fresh value from the widgets' current state, keyed by the config id. A type missing
     * from the switch leaves the value unset.
     */
    public UserProfileFieldValue getProfileFieldValue() {
        UserProfileFieldValue value = new UserProfileFieldValue();
        value.setFieldId(fieldConfigModel.getId());

        UserProfileConfigInputTypeEnum fieldType = fieldConfigModel.getType();
        switch (fieldType)
        {
            case TEXT_FIELD:
                value.setValue(getFieldValue());
                break;
            case TEXT_AREA:
                value.setValue(getFieldValue());
                break;
            case BOOLEAN:
                value.setValue(checkBox.isChecked());
                break;
            // Non-empty text is kept as a String, and an empty field becomes the int 0, so the
            // stored type differs between the two cases.
            case INTEGER:
                if (!TextUtils.isEmpty(getFieldValue()))
                {
                    value.setValue(getFieldValue());
                }
                else
                {
                    value.setValue(0);
                }
                break;
            case DATE:
                // Parses the shown text with the same pattern used to display it, so text like
                // "Mar 5, 2020" round-trips to epoch millis. The placeholder or unparseable text
                // falls through to "".
                Calendar calendar = DateUtils.getCalendar(getFieldValue(), "MMM d, yyyy");
                if (calendar != null) {
                    value.setValue(calendar.getTimeInMillis());
                } else {
                    value.setValue("");
                }
                break;
            case COMBO:
                // This is a spinner position, and position 0 is the empty placeholder item, so the
                // first real option is stored as 1. setComboAnswer restores by the same position.
                value.setValue(spinner.getSelectedItemPosition());
                break;
        }
        return value;
    }

    /**
     * Text field, text area and integer share setFieldAnswer. Date, boolean and combo each have
     * their own setup.
     */
    private void buildLayout() {
        UserProfileConfigInputTypeEnum fieldType = fieldConfigModel.getType();

        switch (fieldType)
        {
            case TEXT_FIELD:
                setFieldAnswer();
                break;
            case TEXT_AREA:
                setFieldAnswer();
                break;
            case BOOLEAN:
                setBooleanAnswer();
                break;
            case INTEGER:
                setFieldAnswer();
                break;
            case DATE:
                setDateAnswer();
                break;
            case COMBO:
                setComboAnswer();
                break;
        }
    }

    /**
     * Looks up the per-user state for bookId and returns the first profile field whose id matches
     * the config id. It returns null when there is no state, no data or no match.
     */
    private UserProfileFieldValue getInitialProfileFieldValue() {
        UserProfileFieldValue fieldValue = null;

        PerUserBookInformationDataManager perUserBookInformationDataManager = new PerUserBookInformationDataManager(context);
        BookUserStateResponseHashModel hashModel = perUserBookInformationDataManager.selectPerUserBookState(bookId);
        if (hashModel != null && hashModel.getData() != null)
        {
            BookUserStateModel bookUserState = hashModel.getData();

            if (bookUserState != null)
            {
                for (UserProfileFieldValue profileFieldValue : bookUserState.getProfileFields()) {
                    if (profileFieldValue.getFieldId() == fieldConfigModel.getId()) {
                        fieldValue = profileFieldValue;
                        break;
                    }
                }
            }
        }
        return fieldValue;
    }

    /**
     * SRC_IN keeps the drawable's shape and replaces its color: on gives a bookColor thumb and a
     * lightColor track, off gives the two gray resources. setChecked does not retint, so every
     * state change must call this.
     */
    private void updateSwitchCompat(SwitchCompat switchCompat, boolean isChecked)
    {
        switchCompat.getThumbDrawable().setColorFilter(
                isChecked ? bookColor : ContextCompat.getColor(context, R.color.switch_disable_color),
                PorterDuff.Mode.SRC_IN);

        switchCompat.getTrackDrawable().setColorFilter(
                isChecked ? lightColor : ContextCompat.getColor(context, R.color.color_medium_gray),
                PorterDuff.Mode.SRC_IN);
    }

    private void setBooleanAnswer() {
        if (!TextUtils.isEmpty(fieldConfigModel.getName()))
        {
            fieldTitleText.setText(fieldConfigModel.getName());
        }
        else
        {
            fieldTitleText.setVisibility(GONE);
        }

        if (!fieldConfigModel.isRequired())
        {
            optionalText.setVisibility(VISIBLE);
        }
        else
        {
            optionalText.setVisibility(GONE);
        }

        // The tip is hidden rather than shown empty when the config has no description.
        if (!TextUtils.isEmpty(fieldConfigModel.getDescription()))
        {
            fieldTipText.setText(fieldConfigModel.getDescription());
        }
        else
        {
            fieldTipText.setVisibility(GONE);
        }

        // Order of precedence: stored value, then config default, then unchecked.
        // Boolean.parseBoolean is true only for "true" in any case, so a stored "1" shows as off.
        if (profileFieldValue != null && profileFieldValue.getValue() != null)
        {
            String value = profileFieldValue.getValue().toString();
            boolean isChecked = Boolean.parseBoolean(value);
            checkBox.setChecked(isChecked);
            updateSwitchCompat(checkBox, isChecked);
        }
        else if (!TextUtils.isEmpty(fieldConfigModel.getDefaultValue()))
        {
            boolean isChecked = Boolean.parseBoolean(fieldConfigModel.getDefaultValue());
            checkBox.setChecked(isChecked);
            updateSwitchCompat(checkBox, isChecked);
        }
        else
        {
            checkBox.setChecked(false);
            updateSwitchCompat(checkBox, false);
        }

        // Attached after the initial setChecked, so the initial state posts no event. The event
        // text is null, and the new state can only be read back through getProfileFieldValue.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendUpdateEvent(null);
                updateSwitchCompat(checkBox, isChecked);
            }
        });
    }

    private void setFieldAnswer() {

        if (!TextUtils.isEmpty(fieldConfigModel.getName()))
        {
            fieldTitleText.setText(fieldConfigModel.getName());
        }
        else
        {
            fieldTitleText.setVisibility(GONE);
        }

        if (!fieldConfigModel.isRequired())
        {
            optionalText.setVisibility(VISIBLE);
        }
        else
        {
            optionalText.setVisibility(GONE);
        }

        // The tip replaces the value only when a description exists and a stored entry exists with
        // a null value. With no stored entry at all, the value text is shown.
        if (!TextUtils.isEmpty(fieldConfigModel.getDescription()) && (profileFieldValue != null && profileFieldValue.getValue() == null))
        {
            fieldTipText.setVisibility(VISIBLE);
            fieldValueText.setVisibility(GONE);
        }
        else
        {
            fieldTipText.setVisibility(GONE);
            fieldValueText.setVisibility(VISIBLE);
        }

        // Non-empty stored text is shown as is. Stored empty text falls back to the config
        // default, then to the placeholder.
        if (profileFieldValue != null && profileFieldValue.getValue() != null)
        {
            String value = profileFieldValue.getValue().toString();
            if (TextUtils.isEmpty(value)) {
                if (!TextUtils.isEmpty(fieldConfigModel.getDefaultValue())) {
                    fieldValueText.setText(fieldConfigModel.getDefaultValue());
                } else {
                    fieldValueText.setText(context.getString(R.string.profile_no_value));
                }
            } else {
                fieldValueText.setText(value);
            }
        }
        else
        {
            if (!TextUtils.isEmpty(fieldConfigModel.getDefaultValue()))
            {
                String defaultValue = fieldConfigModel.getDefaultValue();
                fieldValueText.setText(defaultValue);
            }
            else
            {
                fieldValueText.setText(context.getString(R.string.profile_no_value));
            }
        }

        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays 0 for types other than the three text-like ones, but only those three call
                // setFieldAnswer.
                int dialogType = 0;

                if (UserProfileConfigInputTypeEnum.TEXT_FIELD == fieldConfigModel.getType()) {
                    dialogType = TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT;
                } else if (UserProfileConfigInputTypeEnum.TEXT_AREA == fieldConfigModel.getType()) {
                    dialogType = TextInputDialogFragment.DIALOG_TYPE_LONG_TEXT;
                } else if (UserProfileConfigInputTypeEnum.INTEGER == fieldConfigModel.getType()) {
                    dialogType = TextInputDialogFragment.DIALOG_TYPE_NUMBER;
                }
                // The dialog receives the title with the optional suffix and the current answer,
                // with the placeholder already turned into "".
                TextInputDialogFragment fragment = TextInputDialogFragment.newInstance(getFieldTitle(),
                        getFieldValue(),
                        fieldConfigModel.getDescription(),
                        dialogType,
                        bookId);

                // Submitting only posts the event and does not change fieldValueText here.
                // setFieldValueText is the public way to show the new text.
                fragment.setListener(new TextInputDialogFragment.TextInputListener() {
                    @Override
                    public void onTextInputSubmit(String text) {
                        sendUpdateEvent(text);
                    }
                });
                fragment.show(context.getSupportFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
            }
        });
    }

    private void setDateAnswer() {
        fieldTipText.setText(fieldConfigModel.getDescription());

        if (!TextUtils.isEmpty(fieldConfigModel.getName()))
        {
            fieldTitleText.setText(fieldConfigModel.getName());
        }
        else
        {
            fieldTitleText.setVisibility(GONE);
        }

        if (!fieldConfigModel.isRequired())
        {
            optionalText.setVisibility(VISIBLE);
        }
        else
        {
            optionalText.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(fieldConfigModel.getDescription()) && (profileFieldValue != null && profileFieldValue.getValue() == null))
        {
            fieldTipText.setVisibility(VISIBLE);
            fieldValueText.setVisibility(GONE);
        }
        else
        {
            fieldTipText.setVisibility(GONE);
            fieldValueText.setVisibility(VISIBLE);
        }

        // The listener captures this calendar. It starts at the current time and is moved to the
        // stored or default date, so the picker opens on that date.
        final Calendar calendar = Calendar.getInstance();
        if (profileFieldValue != null && profileFieldValue.getValue() != null)
        {
            // The stored value must be a boxed Double, because this cast unboxes it. A Long or
            // String would throw ClassCastException. The fraction is dropped when converting to
            // millis.
            double value = (double) profileFieldValue.getValue();
            long dateLong = (long) value;
            String date = DateUtils.getDate(dateLong, "MMM d, yyyy");
            fieldValueText.setText(date);

            calendar.setTimeInMillis(dateLong);
        }
        else
        {
            if (!TextUtils.isEmpty(fieldConfigModel.getDefaultValue()))
            {
                // The default must be epoch millis written as a decimal string. Any other text
                // throws NumberFormatException.
                long dateLong = Long.parseLong(fieldConfigModel.getDefaultValue());
                String date = DateUtils.getDate(dateLong, "MMM d, yyyy");
                fieldValueText.setText(date);

                calendar.setTimeInMillis(dateLong);
            }
            else
            {
                fieldValueText.setText(context.getString(R.string.profile_no_value));
            }
        }

        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only year, month and day change, so the time of day carried over from
                        // the initial calendar stays in the millis.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String date = DateUtils.getDate(calendar.getTimeInMillis(), "MMM d, yyyy");
                        fieldValueText.setText(date);
                        fieldValueText.setVisibility(VISIBLE);
                        fieldTipText.setVisibility(GONE);

                        // Posts the formatted date string, in the same pattern
                        // getProfileFieldValue later parses.
                        sendUpdateEvent(date);
                        // Focus moves back to the title both after a pick and on dismissal, so the
                        // value text does not keep focus.
                        fieldValueText.clearFocus();
                        fieldTitleText.requestFocus();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fieldValueText.clearFocus();
                        fieldTitleText.requestFocus();
                    }
                });
                datePickerDialog.show();
            }
        });
    }

    private void setComboAnswer() {
        // Makes the title able to take focus, which is where focus can go when the spinner clears
        // its own.
        fieldTitleText.setFocusable(true);
        fieldTitleText.setFocusableInTouchMode(true);

        fieldTipText.setText(fieldConfigModel.getDescription());

        if (!TextUtils.isEmpty(fieldConfigModel.getName()))
        {
            fieldTitleText.setText(fieldConfigModel.getName());
        }
        else
        {
            fieldTitleText.setVisibility(GONE);
        }

        if (!fieldConfigModel.isRequired())
        {
            optionalText.setVisibility(VISIBLE);
        }
        else
        {
            optionalText.setVisibility(GONE);
        }

        // Unlike the text and date rows, the tip also shows when there is no stored entry at all.
        if (!TextUtils.isEmpty(fieldConfigModel.getDescription()) && (profileFieldValue == null || profileFieldValue.getValue() == null))
        {
            fieldTipText.setVisibility(VISIBLE);
        }
        else
        {
            fieldTipText.setVisibility(GONE);
        }

        spinnerArrow.getBackground().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);

        // Empty first item stands for "nothing selected"
        UserProfileSimpleField dummyField = new UserProfileSimpleField();

        // Position 0 holds the empty item, so the option at index k of getOptions sits at spinner
        // position k+1.
        List<UserProfileSimpleField> items = new ArrayList<>();
        items.add(dummyField);

        for (UserProfileSimpleField field : fieldConfigModel.getOptions()) {
            items.add(field);
        }

        FieldArrayAdapter adapter = new FieldArrayAdapter(getContext(), items);
        spinner.setAdapter(adapter);

        if (profileFieldValue != null && profileFieldValue.getValue() != null)
        {
            // The stored value must be a boxed Double holding a spinner position. intValue drops
            // any fraction, so 2.0 selects position 2.
            Double selectIndex = (Double) profileFieldValue.getValue();
            spinner.setSelection(selectIndex.intValue());
        }
        else
        {
            if (!TextUtils.isEmpty(fieldConfigModel.getDefaultValue()))
            {
                // The default is parsed as an option id, and the selected position is that item's
                // id, not its list index.
                UserProfileSimpleField defaultItem = adapter.getItemById(Integer.parseInt(fieldConfigModel.getDefaultValue()));
                spinner.setSelection(defaultItem.getId());
            }
        }

        // Hides the soft keyboard before opening the dropdown so the popup is not covered.
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(spinner.getWindowToken(), 0);
                spinner.performClick();
            }
        });

        spinner.setListener(new CustomSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Posts with null text, and the chosen position is read back later from the
                // spinner.
                sendUpdateEvent(null);
                spinner.clearFocus();
            }

            @Override
            public void onDismissed() {
                spinner.clearFocus();
            }
        });
    }

    /**
     * Non-required fields get a space and the optional label appended, for example "Age" becomes
     * "Age" plus the optional string.
     */
    private String getFieldTitle() {
        String fieldTitle = fieldConfigModel.getName();

        if (!fieldConfigModel.isRequired())
        {
            fieldTitle = fieldTitle.concat(" ").concat(context.getString(R.string.profile_field_optional));
        }
        return fieldTitle;
    }

    /**
     * The placeholder maps back to "", so an answer whose text equals the placeholder also reads
     * as empty.
     */
    private String getFieldValue() {
        String value = fieldValueText.getText().toString();
        if (value.equals(context.getString(R.string.profile_no_value))) {
            value = "";
        }

        return value;
    }

    /**
     * Reports whether the row holds an answer, regardless of isRequired. A boolean is always
     * valid, a combo is valid at any position except the empty item at 0, and any type not listed
     * is invalid.
     */
    public boolean validateField() {
        UserProfileConfigInputTypeEnum fieldType = fieldConfigModel.getType();
        boolean isValid = false;

        switch (fieldType)
        {
            case TEXT_FIELD:
                isValid = !TextUtils.isEmpty(getFieldValue());
                break;
            case TEXT_AREA:
                isValid = !TextUtils.isEmpty(getFieldValue());
                break;
            case BOOLEAN:
                isValid = true;
                break;
            case INTEGER:
                isValid = !TextUtils.isEmpty(getFieldValue());
                break;
            case DATE:
                isValid = !TextUtils.isEmpty(getFieldValue());
                break;
            case COMBO:
                isValid = spinner.getSelectedItemPosition() != 0;
                break;
        }

        return isValid;
    }

    /**
     * The event carries the field id, its type and the text, which is null for switch and spinner
     * changes.
     */
    private void sendUpdateEvent(String text) {
        EventBus.getDefault().post(new UserProfileFieldUpdatedEvent(fieldConfigModel.getId(), text, fieldConfigModel.getType()));
    }
}
