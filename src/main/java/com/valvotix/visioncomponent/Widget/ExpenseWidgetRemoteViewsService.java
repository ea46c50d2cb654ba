/*
 * Hands the widget host one factory for the category grid, built on the application context. The
 * factory loads two parallel string arrays when created and on each data-set change; the host then
 * asks getCount for the cell count and getViewAt for each cell. Each cell carries its position,
 * name and description as fill-in extras for the tap template.
 */
package com.valvotix.visioncomponent.Widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.valvotix.location.R;

import timber.log.Timber;

/**
 * Serves the category grid of the widget's first screen (expense_app_widget_provider's gvExpWidget).
 */
public class ExpenseWidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context keeps the factory from holding on to this service instance.
        return new CategoryRemoteViewsFactory(this.getApplicationContext());
    }

    /**
     * One cell per expense category, read from the string-arrays expense_category_names and
     * expense_category_descs. A cell's fill-in intent completes the provider's TOAST_ACTION template.
     */
    static class CategoryRemoteViewsFactory implements RemoteViewsFactory {
        private final Context mContext;
        /**
         * Empty until onDataSetChanged runs, so getCount returns 0 rather than throwing before
         * then.
         */
        private String[] mNames = new String[0];
        private String[] mDescs = new String[0];

        CategoryRemoteViewsFactory(Context context) {
            mContext = context;
        }

        @Override
        public void onCreate() {
            // Loading here lets the host's first getCount already see the categories.
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            // Names and descriptions are matched by index: getViewAt reads mDescs at the same
            // position, so the descs array needs at least as many items as the names array, or
            // that lookup throws.
            mNames = mContext.getResources().getStringArray(R.array.expense_category_names);
            mDescs = mContext.getResources().getStringArray(R.array.expense_category_descs);
            Timber.d("categories: " + mNames.length);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return mNames.length;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.expense_category_item);
            rv.setTextViewText(R.id.tvCategoryName, mNames[position]);

            Intent fillInIntent = new Intent();
            // On a tap these extras are merged into the template's intent; the position, say 2,
            // tells the provider which cell it was even when two names are equal.
            fillInIntent.putExtra(ExpenseAppWidgetProvider.EXTRA_ITEM, position);
            fillInIntent.putExtra(ExpenseAppWidgetProvider.EXTRA_ITEM_NAME, mNames[position]);
            fillInIntent.putExtra(ExpenseAppWidgetProvider.EXTRA_ITEM_DESC, mDescs[position]);
            rv.setOnClickFillInIntent(R.id.llExpenseCategory, fillInIntent);
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; since hasStableIds is true, the host takes an equal
            // id to mean the same item across refreshes.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
