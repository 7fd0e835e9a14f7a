package com.brivetec.moon.sdk.app.base.page;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetec.moon.sdk.app.R;
import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter;
import com.brivetec.moon.sdk.app.base.adapter.ViewHolderCreator;
import com.brivetec.moon.sdk.app.base.adapter.annotation.ViewHolders;
import com.brivetec.moon.sdk.app.base.adapter.dataset.IDataSet;
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder;
import com.brivetec.moon.sdk.app.widget.pagetools.PageToolsLayout;
import com.brivetec.moon.sdk.http.HttpMethod;
import com.brivetec.moon.sdk.http.HttpSdk;
import com.brivetec.moon.sdk.http.IRequestParams;
import com.brivetec.moon.ui.refresh.MoonRefreshView;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import kotlin.Unit;

/**
 * A list page with pull-to-refresh and paging. Its layout holds mRefreshLayout, mRecycler and
 * mPageToolsLayout; the rows are the class's {@link ViewHolders} over {@link #getMDataSet()}. Page n
 * (from 1) is posted with {@link #getRequestParams(int, int)}, its data read as a list of the data
 * set's model and handed to {@link #onPagingSuccess(int, Object)}; a page shorter than
 * {@link #getPageSize()} is the last.
 */
public abstract class PagingFragment extends PageFragment {

    private static final int FIRST_PAGE = 1;

    private int currentPage;

    private RecyclerView.Adapter<?> adapter;

    private MoonRefreshView refreshView;

    private PageToolsLayout pageToolsLayout;

    public abstract IDataSet<?> getMDataSet();

    public abstract IRequestParams.IHttpRequestParams getRequestParams(int page, int count);

    public abstract void onPagingSuccess(int page, Object result);

    public int getPageSize() {
        return 10;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycler = view.findViewById(R.id.mRecycler);
        refreshView = view.findViewById(R.id.mRefreshLayout);
        pageToolsLayout = view.findViewById(R.id.mPageToolsLayout);
        if (recycler != null) {
            if (recycler.getLayoutManager() == null) {
                // A layout manager set in XML or by a subclass is kept; otherwise the list is
                // vertical.
                recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            // Raw types, because the data set's model type is known only at runtime.
            adapter = new AbsAdapter(getContext(), (IDataSet) getMDataSet(), holderCreator());
            recycler.setAdapter(adapter);
        }
        if (refreshView != null) {
            // A pull reloads page 1 without covering the list.
            refreshView.setOnRefreshListener(isPullDown -> onRefresh(false));
            // currentPage advances only on success, so a failed load-more asks for the same page
            // again next time.
            refreshView.setOnLoadMoreListener(loadMore -> loadPage(currentPage + 1));
            refreshView.setAutoLoadMore(true);
            if (recycler != null) {
                refreshView.setChildRecyclerView(recycler);
            }
        }
        if (pageToolsLayout != null) {
            pageToolsLayout.addOnFlagListener(new PageToolsLayout.OnStateListener() {
                @Override
                public boolean onClickError() {
                    // Retrying from the error state reloads page 1 under the loading cover.
                    onRefresh(true);
                    return true;
                }
            });
        }
    }

    /**
     * Loads the first page again; showLoading covers the list with the loading state meanwhile.
     */
    public void onRefresh(boolean showLoading) {
        if (showLoading && pageToolsLayout != null) {
            pageToolsLayout.showLoading();
        }
        loadPage(FIRST_PAGE);
    }

    private void loadPage(int page) {
        HttpSdk.http().request(HttpMethod.POST, getRequestParams(page, getPageSize()), listType(), this,
                result -> {
                    if (page == FIRST_PAGE) {
                        // Cleared only once a first page arrives, so a failed refresh keeps the
                        // old rows.
                        getMDataSet().clear();
                    }
                    currentPage = page;
                    if (pageToolsLayout != null) {
                        pageToolsLayout.gone();
                    }
                    onPagingSuccess(page, result);
                    if (refreshView != null) {
                        // A result that is not a list, or a short page, ends loading more. With a
                        // page size of 10, a page of 7 rows is the last; a page of exactly 10 lets
                        // one more empty request follow.
                        refreshView.setLoadComplete(!(result instanceof List) || ((List<?>) result).size() < getPageSize());
                    }
                    if (adapter != null) {
                        // Runs after onPagingSuccess, which is expected to have added the rows to
                        // the data set.
                        adapter.notifyDataSetChanged();
                    }
                    return Unit.INSTANCE;
                },
                error -> {
                    // With nothing shown, the error covers the list; with rows shown, they stay
                    // and a toast reports the error.
                    if (pageToolsLayout != null && getMDataSet().size() == 0) {
                        pageToolsLayout.showError(error.getMessage() == null ? "" : error.getMessage());
                    } else {
                        showToast(error.getMessage());
                    }
                    return Unit.INSTANCE;
                },
                () -> {
                    if (refreshView != null) {
                        // Ends both indicators, whichever one started the load.
                        refreshView.finishRefresh();
                        refreshView.finishLoadMore();
                    }
                    return Unit.INSTANCE;
                },
                null);
    }

    /**
     * The row holder is the one of the class's ViewHolders at the index held in the model's
     * viewType field; without that field (or out of range) the first.
     */
    @SuppressWarnings("rawtypes")
    private ViewHolderCreator holderCreator() {
        ViewHolders holders = findViewHolders();
        if (holders == null || holders.value().length == 0) {
            // Fails when the view is created, not when the first row appears.
            throw new IllegalStateException(getClass().getName() + " names no @ViewHolders");
        }
        Class<? extends AbsViewHolder<?>>[] classes = holders.value();
        String viewType = holders.viewType();
        return new ViewHolderCreator<Object>() {
            @Override
            public int getItemViewType(int position, Object data) {
                int type = readInt(data, viewType);
                // A type outside the holders array falls back to the first holder; with two
                // holders, 3 gives 0.
                return type >= 0 && type < classes.length ? type : 0;
            }

            @Override
            public Class<? extends AbsViewHolder<?>> getItemViewHolder(int viewType) {
                // viewType is always one that getItemViewType returned, so it is in range.
                return classes[viewType];
            }
        };
    }

    private ViewHolders findViewHolders() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            ViewHolders holders = c.getAnnotation(ViewHolders.class);
            if (holders != null) {
                return holders;
            }
        }
        return null;
    }

    private static int readInt(Object data, String name) {
        if (data == null || name.isEmpty()) {
            return 0;
        }
        // Searches superclasses too, so a field declared in a base model counts.
        for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(data);
                // A value that is not a number, null included, picks the first holder.
                return value instanceof Number ? ((Number) value).intValue() : 0;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * List of the model that the subclass's getMDataSet() declares.
     */
    private Type listType() {
        Type model = Object.class;
        try {
            // getMethod resolves to the subclass's override, whose generic return type names the
            // model; IDataSet<Order> gives List<Order>.
            Type dataSet = getClass().getMethod("getMDataSet").getGenericReturnType();
            if (dataSet instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) dataSet).getActualTypeArguments()[0];
                // A type variable or wildcard argument leaves the model as Object.
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    model = argument;
                }
            }
        } catch (NoSuchMethodException e) {
            // every subclass has it
        }
        Type element = model;
        // A hand-built List<model> type for reading the response. The owner is null because List
        // is a top-level type.
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{element};
            }

            @Override
            public Type getRawType() {
                return List.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
