/*
 * Hands the widget host a factory that lists saved expenses. On creation and on each data-set
 * change the factory reads the list stored under "localdata" through the provider's getArrayList,
 * replacing any list it held. The host then asks getCount for the cell count and getViewAt for
 * each cell, which shows the description and amount.
 */
package com.valvotix.visioncomponent.Widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.valvotix.location.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves the grid of the widget's entry screen (enter_expense's gvExpWidget): the expenses saved so far.
 */
public class GridWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ExpenseListRemoteViewsFactory(this.getApplicationContext());
    }

    /**
     * One cell per expense stored under "localdata" (read through the provider's getArrayList),
     * showing its description and amount.
     */
    static class ExpenseListRemoteViewsFactory implements RemoteViewsFactory {
        private final Context mContext;
        private List<KeyValuePair> mExpenses = new ArrayList<>();

        ExpenseListRemoteViewsFactory(Context context) {
            mContext = context;
        }

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            // A fresh provider instance is made here only to read the saved list; reading again on
            // each change keeps cells in step with what was saved.
            List<KeyValuePair> expenses = new ExpenseAppWidgetProvider().getArrayList("localdata", mContext);
            // A null result becomes an empty list, so getCount returns 0 instead of throwing.
            mExpenses = expenses == null ? new ArrayList<KeyValuePair>() : expenses;
            Timber.d("expenses: " + mExpenses.size());
        }

        @Override
        public void onDestroy() {
            // The list is emptied in place, so any later getCount returns 0.
            mExpenses.clear();
        }

        @Override
        public int getCount() {
            return mExpenses.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            KeyValuePair expense = mExpenses.get(position);
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.expense_entry_item);
            rv.setTextViewText(R.id.tvExpenseDesc, expense.getDesc());
            rv.setTextViewText(R.id.tvExpenseAmount, expense.getAmount());
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so with stable ids on, a removed entry shifts the ids
            // of all entries after it.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
