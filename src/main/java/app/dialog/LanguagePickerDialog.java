/*
 * Edits the selected languages with two RecyclerViews that read the same dialog-held lists. One is
 * a horizontal strip of selected languages; the other is a vertical list of all languages with
 * check marks. One LanguageAdapter class serves both lists, and its fixed viewType decides which
 * list it counts and which holder it creates. Every add or remove changes selectedLanguages in
 * place and calls notifyDataSetChanged on both adapters, so the strip and the checks stay in step.
 * Confirm saves the list through LanguageStore and reports it to the callback only when it is
 * non-empty. Cancel just dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.lb.country.Language;

import app.DisplayUtil;
import app.ListUtils;
import app.language.LanguageStore;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import base.BaseDialog;

import java.util.List;

public class LanguagePickerDialog extends BaseDialog implements View.OnClickListener {
    private final Callback callback;
    /**
     * Filled in createContentView and changed in place by both holder types through add and
     * remove. LanguageStore.getSelectedLanguages must therefore return a modifiable list.
     */
    private List selectedLanguages;
    /**
     * Nothing in the dialog changes this list; it only supplies the rows and the items checked
     * against selectedLanguages.
     */
    private List allLanguages;
    private LanguageAdapter selectedAdapter;
    private LanguageAdapter allAdapter;
    private LinearLayoutManager selectedLayoutManager;

    protected LanguagePickerDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        // Both lists are read before the adapters are attached, because getItemCount reads them as
        // soon as a RecyclerView asks for rows.
        this.selectedLanguages = LanguageStore.getSelectedLanguages();
        this.allLanguages = LanguageStore.getAllLanguages();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View inflated = inflater.inflate(LayoutRes.dialog_language_picker, null);
        RecyclerView selectedRecycler = inflated.findViewById(ResourceIds2.language_selected_list);
        selectedRecycler.addItemDecoration(new SpacingDecoration(0, DisplayUtil.dpToPx(context, 6.0F)));
        selectedRecycler.setLayoutManager(selectedLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // viewType 0 ties this adapter to selectedLanguages and SelectedLanguageViewHolder; type 1
        // ties the next one to allLanguages and AllLanguageViewHolder.
        selectedAdapter = new LanguageAdapter(inflater, 0);
        selectedRecycler.setAdapter(this.selectedAdapter);
        RecyclerView allRecycler = inflated.findViewById(ResourceIds2.language_all_list);
        allRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        allAdapter = new LanguageAdapter(inflater, 1);
        allRecycler.setAdapter(this.allAdapter);
        inflated.findViewById(ResourceIds2.language_cancel).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.language_confirm).setOnClickListener(this);
        return inflated;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.language_confirm) {
            // The dialog closes first. An empty selection is neither saved nor reported, so the
            // stored languages stay as they were.
            this.dismiss();
            if (this.selectedLanguages != null && !this.selectedLanguages.isEmpty()) {
                LanguageStore.saveSelectedLanguages(this.selectedLanguages);
                if (this.callback != null) {
                    this.callback.onConfirm(this.selectedLanguages);
                }
            }
        } else if (id == ResourceIds2.language_cancel) {
            this.dismiss();
        }

    }

    interface Callback {
        void onConfirm(List languages);
    }

    private class AllLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameText;
        private final ImageView checkBox;
        private Language language;

        public AllLanguageViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(ResourceIds2.language_name);
            this.checkBox = view.findViewById(ResourceIds2.language_check);
            view.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            this.nameText.setText(language.getDisplayName());
            // contains uses Language.equals, so the mark follows equality rather than identity
            // with the entries of allLanguages.
            this.checkBox.setSelected(LanguagePickerDialog.this.selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View view) {
            // The check mark's bound state decides between add and remove. Adding only when
            // unchecked keeps duplicates out of selectedLanguages.
            if (!this.checkBox.isSelected()) {
                LanguagePickerDialog.this.selectedLanguages.add(this.language);
                LanguagePickerDialog.this.selectedAdapter.notifyDataSetChanged();
                LanguagePickerDialog.this.allAdapter.notifyDataSetChanged();
                // add appends, so the strip scrolls to its last position to show the language just
                // added.
                LanguagePickerDialog.this.selectedLayoutManager.scrollToPosition(LanguagePickerDialog.this.selectedAdapter.getItemCount() - 1);
            } else {
                // remove drops the first element equal to this language, which clears its chip in
                // the strip and its mark here once both adapters rebind.
                LanguagePickerDialog.this.selectedLanguages.remove(this.language);
                LanguagePickerDialog.this.selectedAdapter.notifyDataSetChanged();
                LanguagePickerDialog.this.allAdapter.notifyDataSetChanged();
            }

        }
    }

    private class SelectedLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameText;
        private Language language;

        public SelectedLanguageViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(ResourceIds2.language_name);
            // Only the remove view reacts to taps in a selected-language row; the row itself is
            // not clickable.
            view.findViewById(ResourceIds2.language_remove).setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            this.nameText.setText(language.getDisplayName());
        }

        @Override
        public void onClick(View view) {
            // Removing from the strip also unchecks the same language in the full list, because
            // both adapters are refreshed.
            LanguagePickerDialog.this.selectedLanguages.remove(this.language);
            LanguagePickerDialog.this.selectedAdapter.notifyDataSetChanged();
            LanguagePickerDialog.this.allAdapter.notifyDataSetChanged();
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private final int viewType;

        public LanguageAdapter(LayoutInflater inflater, int viewType) {
            this.inflater = inflater;
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            // Type 0 counts selectedLanguages and any other type counts allLanguages, so the count
            // always matches the list that onBindViewHolder reads.
            return ListUtils.size(this.viewType == 0 ? LanguagePickerDialog.this.selectedLanguages : LanguagePickerDialog.this.allLanguages);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row of one adapter reports that adapter's type, so onCreateViewHolder always
            // builds the matching holder.
            return this.viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Type 1 binds from allLanguages and any other type binds from selectedLanguages,
            // matching the holder that onCreateViewHolder made for that type.
            if (holder.getItemViewType() == 1) {
                ((AllLanguageViewHolder) holder).bind((Language) LanguagePickerDialog.this.allLanguages.get(position));
            } else {
                ((SelectedLanguageViewHolder) holder).bind((Language) LanguagePickerDialog.this.selectedLanguages.get(position));
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Type 0 inflates item_language_selected for the strip; anything else inflates
            // item_language for the full list.
            return type == 0 ? new SelectedLanguageViewHolder(this.inflater.inflate(LayoutRes.item_language_selected, parent, false)) : new AllLanguageViewHolder(this.inflater.inflate(LayoutRes.item_language, parent, false));
        }
    }
}
