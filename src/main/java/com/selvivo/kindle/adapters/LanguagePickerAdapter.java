/*
 * Lists every supported app language as a row, marks the one matching the locale given at
 * construction, and switches the app to a tapped language. A tap reports an analytics event, saves
 * the choice, applies it to the context and restarts the app into MainActivity, routed to the
 * settings and support screen. currentLocale is never updated here, so the selection mark changes
 * only after the restart rebuilds the screen.
 */
package com.selvivo.kindle.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.databinding.PickerOptionItemBinding;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.SettingsAndSupportFragment;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguagePickerAdapter extends RecyclerView.Adapter<LanguagePickerAdapter.LanguageViewHandler> {

    /**
     * Filled once from the keys of LocaleUtils.SUPPORTED_LOCALES, in that key set's iteration
     * order; the adapter position indexes into this list.
     */
    private List<Locale> data = new ArrayList<>();
    private Activity activity;
    private AnalyticsReporter analyticsReporter;
    private Locale currentLocale;

    public LanguagePickerAdapter(Activity activity, AnalyticsReporter analyticsReporter, Locale currentLocale) {
        this.activity = activity;
        this.analyticsReporter = analyticsReporter;
        this.currentLocale = currentLocale;
        data.addAll(LocaleUtils.SUPPORTED_LOCALES.keySet());
    }

    @NonNull
    @Override
    public LanguageViewHandler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        PickerOptionItemBinding binding = PickerOptionItemBinding.inflate(layoutInflater, parent, false);
        return new LanguageViewHandler(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHandler holder, int position) {
        Locale locale = data.get(position);
        // The row label is the map's value for this locale.
        String string = LocaleUtils.SUPPORTED_LOCALES.get(locale);
        holder.binding.option.setText(string);
        // Uses Locale.equals, so language, country and variant must all match the current locale
        // for the row to be marked.
        boolean selected = locale.equals(currentLocale);
        AccessibilityUtils.setContentDescriptionAsCheckableItem(holder.binding.option,string,selected);

        holder.binding.optionItem.setOnClickListener((v) -> {
            // The event records both the new and the previous locale through their analytics
            // names, with a count of 1.
            analyticsReporter.reportEvent(new PageMetricBuilder(AnalyticsPage.SETTINGS_AND_SUPPORT).build(),
                "changed_language",
                "changed_to_" + LocaleUtils.getAnalyticsName(locale),
                "changed_from_" + LocaleUtils.getAnalyticsName(currentLocale),
                1);
            // Saving comes before applying and restarting, so the choice is already stored when
            // the app restarts.
            LocaleUtils.savePreferredAppLocale(v.getContext(), locale);
            LocaleUtils.setLocale(v.getContext(), locale);
            restartAppToSettingsAndSupport(activity);
        });
        // INVISIBLE keeps the check mark's space in unselected rows, so all labels stay aligned.
        holder.binding.chosenOption.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class LanguageViewHandler extends RecyclerView.ViewHolder {

        private PickerOptionItemBinding binding;

        private LanguageViewHandler(PickerOptionItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    // default action for the picker is restart when the language is changed
    private void restartAppToSettingsAndSupport(Activity activity) {
        // The intent targets MainActivity with a routing action and a fragmentClass extra that
        // carries SettingsAndSupportFragment's canonical name, which is the screen this picker
        // returns to.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setAction("com.selvivo.kindle.ROUTING_LINK");
        intent.putExtra("fragmentClass", SettingsAndSupportFragment.class.getCanonicalName());
        AndroidUtils.restartAppProcess(activity, intent);
    }
}
