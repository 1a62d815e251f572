/*
 * Base for a retained fragment with no view that loads data for one part of a SectionListFragment
 * and hands it an adapter to show. onAttach pulls shared services from the application component
 * once and creates a SectionTaskService bound to this section. The first onCreateView then starts
 * the subclass's load exactly once and returns no view. Subclasses report the result through
 * onSectionDataLoaded, which records readiness, closes the optional latency timer and tells the
 * parent fragment. The service routes unhandled task failures back into that same call as a failed
 * load and records an analytics error.
 */
package com.selvivo.kindle.ui.fragments.sectionlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.LatencyMetric;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.dagger.component.AppComponent;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.platform.TaskService;
import com.selvivo.kindle.ui.fragments.GoodFragment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Section object that can be added to a {@link SectionListFragment}. Can be backed by a RecyclerViewAdapter or View.
 * Must implement the methods for notifying its SectionListFragment when data is loaded, or there is an error. And it
 * must implement the method for setting up the data-load to be executed.
 */
public abstract class Section<T extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> extends Fragment {
  private static final Log LOG = new Log("GR.Section");

  /**
   * Created lazily by getActionService; its activity context is refreshed on each attach.
   */
  private ActionTaskService actionService;
  private KcaService baseKcaService;
  private ImageDownloader imageDownloader;
  private PreferenceManager preferenceManager;
  private AnalyticsReporter analyticsReporter;
  private LatencyMetric latencyMetric;

  /**
   * Null until the section first reports; after that, true or false from the latest
   * onSectionDataLoaded.
   */
  private Boolean isReadyToProvideView = null;
  /**
   * Keeps injection to a single time even when a retained instance is attached again.
   */
  private boolean hasBeenInjected;
  private boolean hasStartedLoading = false;
  private SectionTaskService service;

  // Synchronized access to various variables
  private AtomicBoolean timerAborted = new AtomicBoolean(false);
  /**
   * Together with timerAborted, lets only the first finish or abort of a timing run reach the
   * reporter.
   */
  private AtomicBoolean timerFinished = new AtomicBoolean(false);

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    LOG.v(DataClassification.NONE, false, "onAttach(): %s", this);

    // Injection runs before the service is created below, because SectionTaskService reads
    // baseKcaService in its constructor.
    if (!hasBeenInjected) {
      MyApplication myApplication = (MyApplication) getActivity().getApplication();
      AppComponent appComponent = myApplication.getGoodreadsAppComponent();

      baseKcaService = appComponent.getKcaService();
      analyticsReporter = appComponent.getAnalyticsReporter();
      imageDownloader = appComponent.getImageDownloader();
      preferenceManager = appComponent.getPreferenceManager();
      hasBeenInjected = true;
    }

    if (actionService != null) {
      actionService.setActivityContext(context);
    }
    // Created once per instance and kept across re-attaches; only its activity context changes.
    if (service == null) {
      String parentAnalyticsPageName;
      GoodFragment sectionListFragment = getSectionListFragment();
      if (sectionListFragment != null) {
        parentAnalyticsPageName = sectionListFragment.getAnalyticsPageName();
      } else {
        parentAnalyticsPageName = Section.class.getSimpleName();
      }
      service = new SectionTaskService(this, parentAnalyticsPageName);
    }
    service.setActivityContext(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LOG.v(DataClassification.NONE, false, "onCreate(savedInstanceState=%s): %s", savedInstanceState, this);
    // Retain this fragment across configuration changes when it has no parent fragment.
    setRetainInstance(getParentFragment() == null);

    // The metric object exists only when metrics are enabled; the timer helpers check the same
    // flag before using it.
    if (shouldReportSectionMetrics()) {
      latencyMetric = LatencyMetric.create(
          this.getClass().getSimpleName(),
          LatencyMetric.PriorityState.NORMAL,
          LatencyMetric.Type.PAGE_LOAD);
      resetTimerVariablesAndStartTimer();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Retained instances get onCreateView again after a configuration change; this flag keeps the
    // load from starting twice. Returning null leaves the section with no view of its own.
    if (!hasStartedLoading) {
      hasStartedLoading = true;
      startDataLoad(service);
    }
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    LOG.v(DataClassification.NONE, false, "onResume(): %s", this);
  }

  @Override
  public void onPause() {
    super.onPause();
    LOG.v(DataClassification.NONE, false, "onPause(): %s", this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LOG.v(DataClassification.NONE, false, "onDestroy(): %s", this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    LOG.v(DataClassification.NONE, false, "onDetach(): %s", this);
  }

  /**
   * Returns the adapter that displays this section.
   */
  public abstract RecyclerView.Adapter getAdapter();

  protected abstract void startDataLoad(SectionTaskService kcaService);

  protected void cancelAllTasks() {
    if (service != null) {
      service.cancelAll(true);
    }
  }

  /**
   * Example: a load that succeeds calls this with true, which finishes the timer. A later failure
   * calls it with false, which still updates readiness and the parent, but skips the abort because
   * the timer already finished.
   */
  public void onSectionDataLoaded(boolean isLoaded) {
    this.isReadyToProvideView = isLoaded;
    if (isLoaded) {
      endTimerForSection();
    } else {
      abortTimerForSection();
    }
    SectionListFragment fragment = this.getSectionListFragment();
    if (fragment != null) {
      fragment.onSectionDataLoaded(this, isLoaded);
    }
  }

  public final SectionListFragment getSectionListFragment() {
    // Prefers the parent fragment and falls back to the target fragment. Either one must be a
    // SectionListFragment or the cast throws, and null is returned when both are absent.
    return (SectionListFragment) (getParentFragment() != null ? getParentFragment() : getTargetFragment());
  }

  protected final ActionTaskService getActionService() {
    // A SectionListFragment must be reachable here, since its page name is read on creation.
    if (actionService == null) {
      actionService = ActionTaskService.newInstance(baseKcaService, getActivity(), getSectionListFragment(),
              getSectionListFragment().getAnalyticsPageName());
    }
    return actionService;
  }

  @Override
  public String toString() {
    // Simple class name with the hash in hex, as used in the lifecycle log lines.
    return String.format("%s@%x", getClass().getSimpleName(), hashCode());
  }

  private void resetTimerVariablesAndStartTimer() {
    if (shouldReportSectionMetrics()) {
      // Both flags are cleared before starting, so a new run can be finished or aborted again.
      timerFinished.set(false);
      timerAborted.set(false);
      analyticsReporter.startTimer(latencyMetric);
    }
  }

  private void abortTimerForSection() {
    if (this.isAllowedToReportMetrics()) {
      analyticsReporter.abortTimer(latencyMetric);
      timerAborted.set(true);
    }
  }

  protected void endTimerForSection() {
    if (this.isAllowedToReportMetrics()) {
      analyticsReporter.finishTimer(latencyMetric);
      timerFinished.set(true);
    }
  }

  /**
   * Indicates whether or not this Section should report metrics.
   * Should be overriden in the sub-classes if needed.
   */
  protected boolean shouldReportSectionMetrics() {
    return false;
  }

  private boolean isAllowedToReportMetrics() {
    // True only while metrics are on and the current run has neither finished nor aborted.
    return this.shouldReportSectionMetrics() && !timerAborted.get() && !timerFinished.get();
  }

  protected final KcaService getBaseKcaService() {
    return baseKcaService;
  }

  public final ImageDownloader getImageDownloader() {
    return imageDownloader;
  }

  final Boolean isReadyToProvideView() {
    return isReadyToProvideView;
  }

  /** Static, so Kotlin sections can name it without the section's type argument. */
  public static class SectionTaskService extends TaskService {
    private final Section<?> section;

    private SectionTaskService(Section<?> section, String parentAnalyticsPageName) {
      super(section.baseKcaService, null, false, parentAnalyticsPageName);
      this.section = section;
    }

    @Override
    protected void defaultHandleException(Exception e, BaseTask task) {
      // Any unhandled task exception marks the section as failed, then records the parent page
      // name and the section class name joined by a colon.
      section.onSectionDataLoaded(false);
      String parentPageName = section.getSectionListFragment().getAnalyticsPageName();
      String sectionName = section.getClass().getCanonicalName();
      section.analyticsReporter.recordError("section_did_not_load_due_to_SectionTaskService_exception",
          parentPageName + ":" + sectionName);
    }

    @Override
    public void execute(SingleTask task) {
      super.execute(task);
    }

    @Override
    public void execute(BatchTask task) {
      super.execute(task);
    }
  }
}
