/*
 * Builds one row of a site profile form for a single field model. It picks an item layout by the
 * model's type id, binds its views, and sets up the title, the optional marker, the tip and the
 * value for that type. Tapping the row opens a date picker, the spinner dropdown, a multi-choice
 * dialog or a text input dialog. Each edit writes the new value into the shared model and posts a
 * SITE_FIELD_UPDATED action on the default EventBus. getFieldValueText reads the current value
 * back in stored form. After unbind, the bound view fields are null.
 */
package com.solvoto.devel.layout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.adapter.FieldArrayAdapter;
import com.solvoto.devel.dialog.MultiChoiceListDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.model.event.EventBusAction;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.site.UserSiteProfileFieldModel;
import com.solvoto.devel.model.user.UserProfileConfigInputTypeEnum;
import com.solvoto.devel.model.user.UserProfileSimpleField;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CustomSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SiteUserDataFieldLayout extends LinearLayout {

    /**
     * Held by reference and returned by getModel; edit handlers call setValue on it, so holders of
     * the same object see the edited value.
     */
    private UserSiteProfileFieldModel model;

    /**
     * Nullable fields are bound with optional lookups and stay null when the inflated layout lacks
     * the id; for example, checkBox is only read in the BOOLEAN branch of getFieldValueText.
     */
    @Nullable @BindView(R.id.user_data_profile_container) LinearLayout containerLayout;
    @BindView(R.id.user_data_field_title) TextView fieldTitleText;
    @BindView(R.id.optional_text) TextView optionalText;
    @Nullable @BindView(R.id.user_data_field_value) TextView fieldValueText;
    @Nullable @BindView(R.id.user_data_field_combo) CustomSpinner spinner;
    @Nullable @BindView(R.id.user_data_field_boolean) SwitchCompat checkBox;
    @Nullable @BindView(R.id.down_arrow) ImageView spinnerArrow;
    @Nullable @BindView(R.id.user_data_field_tip_text) TextView fieldTipText;
    @BindView(R.id.icon) ImageView iconImage;
    @BindView(R.id.separator) View separator;

    /**
     * Kept as an AppCompatActivity because the multi-choice and text dialogs are shown through its
     * support fragment manager.
     */
    private AppCompatActivity context;
    private Unbinder unbinder;
    /**
     * Parsed once from the stored site background hex string; siteLightColor is a lighter shade of
     * it, used to tint the icon of fields that have a value.
     */
    private int siteColor;
    private int siteLightColor;
    /**
     * When true, the icon tint is applied after building and refreshed before every update event.
     */
    private boolean showIconState;

    /**
     * The model and colors must be set before buildLayout, which reads them through the bound
     * views.
     */
    public SiteUserDataFieldLayout(AppCompatActivity context, UserSiteProfileFieldModel model, boolean showIconState) {
        super(context);

        this.model = model;
        this.context = context;
        this.siteColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
        this.siteLightColor = UiUtils.lighter(siteColor);
        this.showIconState = showIconState;

        String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(inflaterService);
        View container;

        // COMBO and MULTI_COMBO have their own item layouts; every other type id, BOOLEAN
        // included, uses the generic item layout.
        if (UserProfileConfigInputTypeEnum.COMBO.getId() == model.getTypeId()) {
            // With attachToRoot true, inflate adds the views to this row and returns this row, so
            // binding against container searches this row's children.
            container = layoutInflater.inflate(R.layout.user_data_field_combo_item, this, true);
        } else if (UserProfileConfigInputTypeEnum.MULTI_COMBO.getId() == model.getTypeId()) {
            container = layoutInflater.inflate(R.layout.user_data_field_multi_combo_item, this, true);
        } else {
            container = layoutInflater.inflate(R.layout.user_data_field_item, this, true);
        }

        // buildLayout must run after this, since every setup method touches bound fields.
        unbinder = ButterKnife.bind(this, container);

        buildLayout();
    }

    /**
     * Returns the value in stored form: "true"/"false" for BOOLEAN, the option id for COMBO, the
     * comma-separated ids for MULTI_COMBO, epoch millis for DATE and the text for text types;
     * otherwise null.
     */
    public String getFieldValueText() {
        if (UserProfileConfigInputTypeEnum.BOOLEAN.getId() == model.getTypeId()) {
            return String.valueOf(checkBox.isChecked());
        } else if (UserProfileConfigInputTypeEnum.COMBO.getId() == model.getTypeId()) {
            int comboPosition = spinner.getSelectedItemPosition();

            // Position 0 is the blank entry added in setupComboField, so options are offset by
            // one; position 3 returns the id of options.get(2), and position 0 means nothing is
            // chosen.
            if (comboPosition > 0) {
                return String.valueOf(model.getOptions().get(comboPosition - 1).getId());
            } else {
                return null;
            }
        } else if (UserProfileConfigInputTypeEnum.MULTI_COMBO.getId() == model.getTypeId()) {
            if (!TextUtils.isEmpty(model.getValue())) {
                return model.getValue();
            } else {
                return null;
            }
        } else if (UserProfileConfigInputTypeEnum.DATE.getId() == model.getTypeId()) {
            // DATE reads the displayed text rather than the model, so it depends on
            // DateUtils.getCalendar parsing the same "MMM d, yyyy" pattern that setupDateField and
            // the picker write; the placeholder or an unparsable text falls through to null.
            String dateTextField = fieldValueText.getText().toString();

            if (!dateTextField.equals(context.getString(R.string.profile_no_value))) {
                Calendar cal = DateUtils.getCalendar(dateTextField, "MMM d, yyyy");

                if (cal != null) {
                    return String.valueOf(cal.getTimeInMillis());
                }
            }
        } else if (UserProfileConfigInputTypeEnum.INTEGER.getId() == model.getTypeId() || UserProfileConfigInputTypeEnum.TEXT_AREA.getId() == model.getTypeId() || UserProfileConfigInputTypeEnum.TEXT_FIELD.getId() == model.getTypeId()) {
            // getFieldValue has already turned the placeholder into "", so an unset text field
            // returns null here.
            String textField = getFieldValue();

            if (!TextUtils.isEmpty(textField)) {
                if (!textField.equals(context.getString(R.string.profile_no_value))) {
                    return textField;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Null or empty input stores the placeholder text but hides the value view and shows the tip;
     * any other text shows the value and hides the tip.
     */
    public void setFieldValueText(String value){
        if(!TextUtils.isEmpty(value)){
            fieldValueText.setText(value);
            fieldTipText.setVisibility(GONE);
            fieldValueText.setVisibility(View.VISIBLE);
        }else{
            fieldValueText.setText(context.getString(R.string.profile_no_value));
            fieldTipText.setVisibility(VISIBLE);
            fieldValueText.setVisibility(GONE);
        }
    }

    public UserSiteProfileFieldModel getModel() {
        return model;
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setSeparatorVisibility(int visibility){
        separator.setVisibility(visibility);
    }

    /**
     * Tints the icon light site color when the model has a value and light gray when it does not.
     * mutate() gives the drawable its own state, so the tint does not carry over to other
     * drawables loaded from the same resource.
     */
    public void showIconState(){
        Drawable drawable;
        if(!TextUtils.isEmpty(model.getValue())){
            drawable = iconImage.getBackground();
            drawable.mutate().setColorFilter(siteLightColor, PorterDuff.Mode.SRC_IN);
        }else{
            iconImage.getBackground().mutate().setColorFilter(ContextCompat.getColor(context, R.color.color_light_gray), PorterDuff.Mode.SRC_IN);
        }

        iconImage.setVisibility(View.VISIBLE);
    }

    /**
     * Calling this twice reaches the binding's unbind a second time, and
     * SiteUserDataFieldLayout_ViewBinding.unbind throws on its second call.
     */
    public void unbind(){
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    /**
     * INTEGER, TEXT_AREA and TEXT_FIELD share setupField; BOOLEAN and unknown ids get no setup, so
     * their views keep the layout's defaults. The icon tint runs last, after any value has been
     * loaded.
     */
    private void buildLayout() {
        if(UserProfileConfigInputTypeEnum.COMBO.getId() == model.getTypeId()){
            setupComboField();
        }else if(UserProfileConfigInputTypeEnum.MULTI_COMBO.getId() == model.getTypeId()){
            setupMultiComboField();
        }else if(UserProfileConfigInputTypeEnum.DATE.getId() == model.getTypeId()){
            setupDateField();
        }else if(UserProfileConfigInputTypeEnum.INTEGER.getId() == model.getTypeId()){
            setupField();
        }else if(UserProfileConfigInputTypeEnum.TEXT_AREA.getId() == model.getTypeId()){
            setupField();
        }else if(UserProfileConfigInputTypeEnum.TEXT_FIELD.getId() == model.getTypeId()){
            setupField();
        }

        if(showIconState){
            showIconState();
        }
    }

    /**
     * The tip replaces the value view only when there is a description and no value yet.
     */
    private void setupDateField(){
        fieldTipText.setText(model.getDescription());
        if(!TextUtils.isEmpty(model.getName())){
            fieldTitleText.setText(model.getName());
        }else{
            fieldTitleText.setVisibility(View.GONE);
        }

        if(!model.isRequired()){
            optionalText.setVisibility(VISIBLE);
        }else{
            optionalText.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(model.getDescription()) && TextUtils.isEmpty(model.getValue())){
            fieldTipText.setVisibility(VISIBLE);
            fieldValueText.setVisibility(GONE);
        }else{
            fieldTipText.setVisibility(GONE);
            fieldValueText.setVisibility(View.VISIBLE);
        }

        // Starts at the current time, then moves to the stored value or else to the default; both
        // are epoch millis strings, and Long.parseLong throws on non-numeric text. The result
        // seeds the picker's initial date.
        final Calendar calendar = Calendar.getInstance();

        if(!TextUtils.isEmpty(model.getValue())){
            long dateValue = Long.parseLong(model.getValue());
            String date = DateUtils.getDate(dateValue, "MMM d, yyyy");
            fieldValueText.setText(date);

            calendar.setTimeInMillis(dateValue);
        }else{
            if(!TextUtils.isEmpty(model.getDefaultValue())){
                calendar.setTimeInMillis(Long.parseLong(model.getDefaultValue()));
            }else{
                fieldValueText.setText(context.getString(R.string.profile_no_value));
            }
        }

        // The listener is set on containerLayout, so the date layout is expected to contain that
        // optional view.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Hour, minute, second and millisecond are zeroed so the stored millis point to the
                        // start of the picked day in local time. The calendar is captured once, so
                        // the next opening starts on the last pick.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        // The model stores the millis string, while the event's fieldValue is the
                        // formatted display text.
                        String date = DateUtils.getDate(calendar.getTimeInMillis(), "MMM d, yyyy");
                        fieldValueText.setText(date);
                        model.setValue(String.valueOf(calendar.getTimeInMillis()));

                        sendUpdateEvent(date);

                        fieldValueText.clearFocus();
                        fieldTitleText.requestFocus();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // A dialog dismisses after a date is set as well as on cancel, so this focus reset
                // runs on both paths.
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        fieldValueText.clearFocus();
                        fieldTitleText.requestFocus();
                    }
                });
                datePickerDialog.show();
            }
        });
    }

    /**
     * Sets up the same title, optional and tip rules as the other field types, then fills the
     * spinner and selects the stored option.
     */
    private void setupComboField(){
        fieldTitleText.setFocusable(true);
        fieldTitleText.setFocusableInTouchMode(true);
        fieldTipText.setText(model.getDescription());
        if(!TextUtils.isEmpty(model.getName())){
            fieldTitleText.setText(model.getName());
        }else{
            fieldTitleText.setVisibility(View.GONE);
        }

        if(!model.isRequired()){
            optionalText.setVisibility(VISIBLE);
        }else{
            optionalText.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(model.getDescription()) && TextUtils.isEmpty(model.getValue())){
            fieldTipText.setVisibility(VISIBLE);
            spinner.setVisibility(GONE);
        }else{
            fieldTipText.setVisibility(GONE);
            spinner.setVisibility(VISIBLE);
        }

        spinnerArrow.getBackground().setColorFilter(siteColor, PorterDuff.Mode.SRC_IN);

        // Empty first entry so that no option is preselected
        UserProfileSimpleField field = new UserProfileSimpleField();

        List<UserProfileSimpleField> values = new ArrayList<>();
        values.add(field);

        // The options list keeps its order after the blank entry, which is what makes the
        // position-minus-one mapping hold.
        for(UserProfileSimpleField comboOptionField : model.getOptions()){
            values.add(comboOptionField);
        }

        FieldArrayAdapter adapter = new FieldArrayAdapter(getContext(), values);
        spinner.setAdapter(adapter);

        // The stored value is an option id string, and the match is placed at index + 1 for the
        // blank entry. If no option matches, the spinner stays on position 0.
        if(!TextUtils.isEmpty(model.getValue())){
            int selectedId = Integer.parseInt(model.getValue());

            for(int i = 0; i < model.getOptions().size(); i++){
                if(model.getOptions().get(i).getId() == selectedId){
                    spinner.setSelection(i + 1);
                    break;
                }
            }
        }else if(!TextUtils.isEmpty(model.getDefaultValue())){
            int selectedId = Integer.parseInt(model.getDefaultValue());
            UserProfileSimpleField optionField = adapter.getItemById(selectedId);

            for(int i = 0; i < model.getOptions().size(); i++){
                if(model.getOptions().get(i).getId() == optionField.getId()){
                    spinner.setSelection(i + 1);
                    break;
                }
            }
        }

        // Hides the soft keyboard before opening the dropdown, so the list is not covered.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(spinner.getWindowToken(), 0);

                spinner.performClick();
            }
        });

        // Attached after the initial setSelection calls, so preloading a selection sends no update
        // event through this listener.
        spinner.setListener(new CustomSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Choosing the blank entry neither clears the model nor posts an event.
                if(position > 0){
                    spinner.setVisibility(VISIBLE);
                    fieldTipText.setVisibility(GONE);

                    model.setValue(String.valueOf(model.getOptions().get(position - 1).getId()));
                    // Combo updates post a null fieldValue; subscribers read the new id from the
                    // model.
                    sendUpdateEvent(null);

                    spinner.clearFocus();
                }
            }

            @Override
            public void onDismissed() {
                spinner.clearFocus();
            }
        });
    }

    /**
     * The display is filled from the model first. On a selection, the readable text is shown, the
     * chosen ids are stored, and the row is redrawn. setValue must come before
     * setMultiComboFieldValues, because that method rebuilds the text from the model's ids. The
     * event then carries the id list.
     */
    private void setupMultiComboField(){
        setMultiComboFieldValues();

        spinnerArrow.getBackground().setColorFilter(siteColor, PorterDuff.Mode.SRC_IN);

        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MultiChoiceListDialogFragment dialogFragment = MultiChoiceListDialogFragment.newInstance(model);

                dialogFragment.setListener(new MultiChoiceListDialogFragment.SelectionListener() {
                    @Override
                    public void onSelection(List<UserProfileSimpleField> values) {
                        String value = dialogFragment.getReadableSelection();
                        setFieldValueText(value);

                        model.setValue(dialogFragment.getSelectedIds());
                        setMultiComboFieldValues();

                        sendUpdateEvent(model.getValue());
                    }
                });

                dialogFragment.show(context.getSupportFragmentManager(), MultiChoiceListDialogFragment.DIALOG_TAG);
            }
        });
    }

    /**
     * Shared by the INTEGER, TEXT_AREA and TEXT_FIELD types. The value view shows the model's text
     * or the placeholder, and a tap opens a text dialog of the matching kind.
     */
    private void setupField(){
        if(!TextUtils.isEmpty(model.getName())){
            fieldTitleText.setText(model.getName());
        }else{
            fieldTitleText.setVisibility(View.GONE);
        }

        if(!model.isRequired()){
            optionalText.setVisibility(VISIBLE);
        }else{
            optionalText.setVisibility(GONE);
        }

        fieldTipText.setText(model.getDescription());

        if(!TextUtils.isEmpty(model.getDescription()) && TextUtils.isEmpty(model.getValue())){
            fieldTipText.setVisibility(VISIBLE);
            fieldValueText.setVisibility(GONE);
        }else{
            fieldTipText.setVisibility(GONE);
            fieldValueText.setVisibility(VISIBLE);
        }

        if(!TextUtils.isEmpty(model.getValue())){
            fieldValueText.setText(model.getValue().toString());
        }else{
            fieldValueText.setText(context.getString(R.string.profile_no_value));
        }

        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays 0 for a type id outside the three text kinds.
                int dialogType = 0;

                if(UserProfileConfigInputTypeEnum.TEXT_FIELD.getId() == model.getTypeId()){
                    dialogType = TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT;
                }else if(UserProfileConfigInputTypeEnum.TEXT_AREA.getId() == model.getTypeId()){
                    dialogType = TextInputDialogFragment.DIALOG_TYPE_LONG_TEXT;
                }else if(UserProfileConfigInputTypeEnum.INTEGER.getId() == model.getTypeId()){
                    dialogType = TextInputDialogFragment.DIALOG_TYPE_NUMBER;
                }

                // The dialog is prefilled with the title plus any optional label, and with the
                // shown text or, for a placeholder, the default value.
                TextInputDialogFragment dialogFragment = TextInputDialogFragment.newInstance(getFieldTitle(), getFieldValueForDialog(), model.getDescription(), dialogType, 0);
                dialogFragment.setListener(new TextInputDialogFragment.TextInputListener() {
                    @Override
                    public void onTextInputSubmit(String value) {
                        model.setValue(value);
                        sendUpdateEvent(value);
                    }
                });
                dialogFragment.show(context.getSupportFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
            }
        });
    }

    /**
     * Called at setup and again after each multi-choice selection, so title, optional, tip and
     * value views always follow the model's current value.
     */
    private void setMultiComboFieldValues(){
        fieldTitleText.setFocusable(true);
        fieldTitleText.setFocusableInTouchMode(true);
        fieldTipText.setText(model.getDescription());
        if(!TextUtils.isEmpty(model.getName())){
            fieldTitleText.setText(model.getName());
        }else{
            fieldTitleText.setVisibility(View.GONE);
        }

        if(!model.isRequired()){
            optionalText.setVisibility(VISIBLE);
        }else{
            optionalText.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(model.getDescription()) && TextUtils.isEmpty(model.getValue())){
            fieldTipText.setVisibility(VISIBLE);
            fieldValueText.setVisibility(GONE);
        }else{
            fieldTipText.setVisibility(GONE);
            fieldValueText.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(model.getValue())){
            fieldValueText.setText(context.getString(R.string.profile_no_value));
        } else {
            String value = getReadableMultiSelectionValue();
            fieldValueText.setText(value);
        }
    }

    /**
     * For a field that is not required, appends a space and the profile_field_optional string to
     * the name.
     */
    private String getFieldTitle(){
        String fieldTitle = model.getName();

        if(!model.isRequired()){
            fieldTitle = fieldTitle.concat(" ").concat(context.getString(R.string.profile_field_optional));
        }
        return fieldTitle;
    }

    /**
     * Maps the placeholder text to "", so callers can test for emptiness instead of comparing
     * strings.
     */
    private String getFieldValue(){
        String value = fieldValueText.getText().toString();

        if(value.equals(context.getString(R.string.profile_no_value))){
            value = "";
        }

        return value;
    }

    /**
     * Like getFieldValue, but a placeholder becomes the model's default value when one exists.
     */
    private String getFieldValueForDialog(){
        String value = fieldValueText.getText().toString();

        if(value.equals(context.getString(R.string.profile_no_value))){
            if(!TextUtils.isEmpty(model.getDefaultValue())){
                value = model.getDefaultValue();
            }else{
                value = "";
            }
        }

        return value;
    }

    /**
     * For each stored id in order, appends the value of the matching option, separated by ", ".
     * For example, value "4,2" with options 2→"A" and 4→"B" gives "B, A". Ids with no matching
     * option are skipped, and a non-numeric piece (including one with a space) makes
     * Integer.parseInt throw.
     */
    private String getReadableMultiSelectionValue(){
        StringBuilder builder = new StringBuilder();

        // Stored value is a comma-separated list of option ids
        String[] arr = model.getValue().split(",");

        int itemsAdded = 0;

        for(int i = 0; i < arr.length; i++){
            int selectedId = Integer.parseInt(arr[i]);
            for(UserProfileSimpleField optionField : model.getOptions()){
                if(optionField.getId() == selectedId){
                    if(itemsAdded > 0){
                        builder.append(", ");
                    }
                    builder.append(optionField.getValue());
                    itemsAdded++;
                }
            }
        }

        return builder.toString();
    }

    /**
     * The icon is refreshed first, since callers set the model value just before. fieldValue
     * varies by type: formatted text for DATE, null for COMBO, the id list for MULTI_COMBO and the
     * entered text for text fields.
     */
    private void sendUpdateEvent(String value){
        if(showIconState){
            showIconState();
        }

        //Filling up bundle and adding value
        Bundle bundle = new Bundle();
        bundle.putInt("fieldId", model.getId());
        bundle.putInt("fieldType", model.getTypeId());
        bundle.putString("fieldValue", value);

        //Initializing eventBusAction and posting it to subscribers
        EventBusAction eventBusAction = new EventBusAction();
        eventBusAction.setType(EventBusActionType.SITE_FIELD_UPDATED);
        eventBusAction.setBundle(bundle);

        EventBus.getDefault().post(eventBusAction);
    }
}
