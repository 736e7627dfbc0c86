/*
 * Lets the user pick several options of one site profile field from a list inside a dialog.
 * onCreate reads the field from the arguments and gives the multi-select adapter its options and
 * the ids parsed from the field's current value. If the current value yields no ids, the default
 * value is used. OK passes the adapter's selection to the registered listener. Callers can then
 * read the selection back as display text with getReadableSelection or as a comma-separated id
 * string with getSelectedIds; both need onCreate to have run.
 */
package com.solvoto.devel.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.adapter.MultiSelectRecyclerAdapter;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.site.UserSiteProfileFieldModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.user.UserProfileSimpleField;
import com.solvoto.devel.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceListDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = MultiChoiceListDialogFragment.class.getName();

    @BindView(R.id.list)
    RecyclerView recyclerView;
    /**
     * Created in onCreate and used by the dialog view and both read-back methods; it holds the
     * current selection.
     */
    private MultiSelectRecyclerAdapter adapter;
    private UserSiteProfileFieldModel field;
    private SelectionListener listener;
    private int lightColor;

    public static MultiChoiceListDialogFragment newInstance(UserSiteProfileFieldModel field) {
        MultiChoiceListDialogFragment dialogFragment = new MultiChoiceListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("field", field);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        field = getArguments().getParcelable("field");
        // Tint for the OK button, looked up by the current site id with the site colour type.
        lightColor = ColorHelper.getColor(getContext(), AppUtils.getSiteId(), RetrieveColor.RetrieveColorType.SITE).getBackgroundColor();
        adapter = new MultiSelectRecyclerAdapter(getActivity(), AppUtils.getSiteId(), field.getOptions(), getSelectedFields());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.multi_choice_dialog, null);
        ButterKnife.bind(this, rootView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return new MaterialDialog.Builder(getActivity())
                .title(field.getName())
                .autoDismiss(false)
                .customView(rootView, false)
                .negativeText(R.string.button_cancel)
                .negativeColor(ContextCompat.getColor(getActivity(), R.color.color_black_alpha_55))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .positiveText(R.string.button_ok)
                .positiveColor(lightColor)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        List<UserProfileSimpleField> selectedFields = adapter.getSelectedFields();
                        // If no listener is registered, the selection is not delivered and OK
                        // leaves the dialog open.
                        if (listener != null) {
                            listener.onSelection(selectedFields);
                            materialDialog.dismiss();
                        }
                    }
                })
                .build();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public String getReadableSelection() {
        StringBuilder stringBuilder = new StringBuilder();
        List<UserProfileSimpleField> selectedFields = adapter.getSelectedFields();
        int sizeOfSelection = selectedFields.size();
        UserProfileSimpleField simpleField;
        // Joins the selected values in adapter order with ", " between them; for example, "Red"
        // and "Blue" give "Red, Blue", and an empty selection gives "".
        for (int i = 0; i < sizeOfSelection; i++) {
            simpleField = selectedFields.get(i);
            stringBuilder.append(simpleField.getValue());
            if ((i + 1) < sizeOfSelection) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }

    public String getSelectedIds() {
        StringBuilder selection = new StringBuilder();
        List<UserProfileSimpleField> selectedFields = adapter.getSelectedFields();
        int sizeOfSelection = selectedFields.size();
        UserProfileSimpleField simpleField;
        // Joins the ids with a bare comma; for example, ids 3 and 7 give "3,7".
        for (int i = 0; i< sizeOfSelection; i++) {
            simpleField = selectedFields.get(i);
            selection.append(simpleField.getId());
            if ((i + 1) < sizeOfSelection) {
                selection.append(",");
            }
        }
        return selection.toString();
    }

    private List<Integer> getSelectedFields() {
        List<Integer> selectedIds = new ArrayList<>();
        // The current value is a comma-separated list of ids; for example, " 4, 12" gives [4, 12].
        // Any token that is not an integer after trimming throws NumberFormatException.
        if (!TextUtils.isEmpty(field.getValue())) {
            String[] selectedList = field.getValue().split(",");
            for (String fieldId : selectedList) {
                selectedIds.add(Integer.parseInt(fieldId.trim()));
            }
        }
        // Default ids are used only when the current value gave none, so a saved selection takes
        // priority over the default.
        if (selectedIds.size() == 0 && !TextUtils.isEmpty(field.getDefaultValue())) {
            String[] defaultValues = field.getDefaultValue().split(",");
            for (String defaultValue : defaultValues) {
                selectedIds.add(Integer.parseInt(defaultValue.trim()));
            }
        }
        return selectedIds;
    }

    /**
     * Receives the chosen options when the user confirms with OK.
     */
    public interface SelectionListener {
        void onSelection(List<UserProfileSimpleField> selection);
    }
}
