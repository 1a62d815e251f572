/*
 * Base for sections that show a list followed by a single loading-or-error row. When loading
 * starts, it merges the subclass's list adapter with a LoadingErrorAdapter. It then builds a
 * LoadingTaskService whose failures remember the failed task and switch that row to an error page,
 * and asks the subclass to load through that service. The section reports itself ready at once, so
 * the list appears immediately while the trailing row shows progress or a retry button. On
 * destroy, both the loading service and the section's own service are cancelled.
 */
package com.selvivo.kindle.ui.fragments.sectionlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.android.recyclerview.ConcreteViewHolder;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.platform.TaskService;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSection<AdapterType extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>>
    extends Section<MergeAdapter> {

  protected LoadingTaskService loadingTaskService;
  /**
   * Named after the concrete subclass; getAdapter returns this same merged adapter for the whole
   * life of the section.
   */
  private MergeAdapter loadingViewAdapter = new MergeAdapter(getClass().getSimpleName());

  @Override
  protected void startDataLoad(SectionTaskService kcaService) {
    RecyclerView.Adapter adapter = createListAdapter();
    // A null adapter is rejected before anything is merged.
    if (adapter == null) throw new RuntimeException("createListAdapter() returned null");
    loadingViewAdapter.addAdapter(adapter);

    // Added after the list adapter, so its one row sits below all list rows.
    LoadingErrorAdapter lvsmAdapter = new LoadingErrorAdapter(getActivity());
    loadingViewAdapter.addAdapter(lvsmAdapter);

    // Must exist before loadData runs, because loadData passes it to loadPage.
    loadingTaskService = new LoadingTaskService(getBaseKcaService(), getActivity(), lvsmAdapter.getLvsm(), getParentAnalyticsPageName()) {
      @Override
      protected void defaultHandleException(Exception ex, BaseTask task) {
        lvsmAdapter.task = task;
        lvsmAdapter.getLvsm().onPageError();
        lvsmAdapter.notifyItemChanged(0);
      }
    };

    lvsmAdapter.setLoadingTaskService(loadingTaskService);
    loadData();

    // Reported as loaded right away; progress and errors appear in the trailing row, not through
    // the parent fragment.
    onSectionDataLoaded(true);
  }

  private String getParentAnalyticsPageName() {
    GoodFragment sectionListFragment = getSectionListFragment();
    if (sectionListFragment != null) {
      return sectionListFragment.getAnalyticsPageName();
    }
    // Fallback name used when no parent or target SectionListFragment is found.
    return ListSection.class.getSimpleName();
  }

  protected abstract void loadPage(LoadingTaskService service);

  protected abstract RecyclerView.Adapter createListAdapter();

  protected void loadData() {
    loadPage(loadingTaskService);
  }

  @Override
  public MergeAdapter getAdapter() {
    return loadingViewAdapter;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when startDataLoad never ran.
    if (loadingTaskService != null) {
      loadingTaskService.cancelAll(true);
    }
    cancelAllTasks();
  }

  private static class LoadingErrorAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // View types are layout resource ids, so the type can be inflated directly.
      View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

      if (viewType == loadingLayoutId) {
        return new ConcreteViewHolder(view);
      }
      return new ErrorViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      recyclerViewList.add(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
      recyclerViewList.remove(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof ErrorViewHolder) {
        bindErrorViewHolder((ErrorViewHolder) holder);
      }
    }

    private void bindErrorViewHolder(ErrorViewHolder holder) {
      boolean isUserConnnected = AndroidUtils.isConnectedOrConnecting(holder.itemView.getContext());
      // Offline shows the wifi image and connectivity text; online shows the generic error.
      holder.errorImage.setImageResource(isUserConnnected ? R.drawable.empty_book : R.drawable.wifi);
      holder.errorMessage.setText(isUserConnnected ? R.string.error_message_generic : R.string.error_message_connectivity);
    }

    @Override
    public int getItemCount() {
      // No state is set until the first load starts: no row then.
      if (lvsm.getCurrentState() != null) switch (lvsm.getCurrentState()) {
        case LOADING:
        case NOTICE:
          return 1;
      }
      return 0;
    }

    /**
     * LOADING maps to the spinner; the other state that produces a row, NOTICE, uses the error
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
      if (lvsm.getCurrentState() == LoadingViewStateManager.State.LOADING) {
        return loadingLayoutId;
      } else {
        return errorLayoutId;
      }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {

      private final ImageView errorImage;
      private final TextView errorMessage;
      private final TextView howToFixMessage;
      private final Button retryButton;

      ErrorViewHolder(View itemView) {
        super(itemView);
        errorImage = (ImageView) UiUtils.findViewById(itemView, R.id.error_image);
        errorMessage = (TextView) UiUtils.findViewById(itemView, R.id.error_message);
        howToFixMessage = (TextView) UiUtils.findViewById(itemView, R.id.how_to_fix_message);
        retryButton = (Button) UiUtils.findViewById(itemView, R.id.reload_button);

        howToFixMessage.setVisibility(View.GONE);

        // Retry re-runs the remembered task through the same service, choosing the batch or single
        // execute overload by its runtime type, then rebinds row 0. When no service is set, a
        // click does nothing.
        retryButton.setOnClickListener(view -> {
          if (taskService != null) {
            if (task instanceof BatchTask) {
              taskService.execute((BatchTask) task);
            } else {
              taskService.execute((SingleTask) task);
            }

            notifyItemChanged(0);
          }
        });
      }
    }

    /**
     * Holds each RecyclerView this adapter is attached to; entries are added on attach and removed
     * on detach.
     */
    private List recyclerViewList = new ArrayList();
    private LoadingTaskService taskService;
    private BaseTask task;

    private final int loadingLayoutId = R.layout.loading_spinner;
    private final int errorLayoutId = R.layout.fragment_error_page;

    public LoadingViewStateManager getLvsm() {
      return lvsm;
    }

    public void setLoadingTaskService(LoadingTaskService service) {
      this.taskService = service;
    }

    private final LoadingViewStateManager lvsm;

    private LoadingErrorAdapter(Context context) {
      lvsm = new LoadingViewStateManager(context);
      // Loading and loaded can change the row count between 0 and 1, so the whole adapter is
      // notified; an error only rebinds row 0.
      lvsm.addClient(new LoadingViewStateManager.LoadingViewStateListener() {
        @Override
        public void onLoading() {
          notifyDataSetChanged();
        }

        @Override
        public void onPageLoaded() {
          notifyDataSetChanged();
        }

        @Override
        public void onError() {
          notifyItemChanged(0);
        }
      });
    }
  }
}
