/*
 * Declares a contract for handing out shared services and for supplying dependencies to a long
 * list of app objects. Eight no-argument getters return service objects, such as the KcaService,
 * preference manager, analytics reporter and store service. All the other methods are named
 * inject, take one object and return nothing. They differ only in parameter type, so at each call
 * site the compiler picks the overload from the argument's declared type. The interface holds no
 * state and has no default methods, so what each call does, and whether a getter returns the same
 * instance twice, depends on the implementing class.
 */
package com.selvivo.kindle.dagger.component;

import com.selvivo.android.kcp.tos.KcpApiRequestBuilder;
import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.adapters.FollowerAdapter;
import com.selvivo.kindle.adapters.FriendAdapter;
import com.selvivo.kindle.adapters.FriendRequestAdapter;
import com.selvivo.kindle.adapters.FriendsFollowingAdapter;
import com.selvivo.kindle.adapters.GoodreadsContactsAdapter;
import com.selvivo.kindle.adapters.TopicListAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.map.UnlinkOrDeregistrationBroadcastReceiver;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.platform.PiggybackKcaService;
import com.selvivo.kindle.ui.activity.BaseActivity;
import com.selvivo.kindle.ui.activity.InternalKCARouteActivity;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.activity.ReportingActivity;
import com.selvivo.kindle.ui.activity.SetupActivity;
import com.selvivo.kindle.application.AccountLinkChangeService;
import com.selvivo.kindle.ui.activity.SignedOutWebviewActivity;
import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.activity.shelver.ShelverActivity;
import com.selvivo.kindle.ui.activity.shelver.ShelverSectionListFragment;
import com.selvivo.kindle.ui.activity.shelver.ShelverShelvesAndTagsSection;
import com.selvivo.kindle.ui.fragments.AuthorBooksFragment;
import com.selvivo.kindle.ui.fragments.BaseFriendsFragment;
import com.selvivo.kindle.ui.fragments.BookChooserDialogFragment;
import com.selvivo.kindle.ui.fragments.BookProgressFragment;
import com.selvivo.kindle.ui.fragments.BookSectionListFragment;
import com.selvivo.kindle.ui.fragments.FeedSectionedFragment;
import com.selvivo.kindle.ui.fragments.FindFriendsFragment;
import com.selvivo.kindle.ui.fragments.GenreSelectionFragment;
import com.selvivo.kindle.ui.fragments.GroupTopicsSectionListFragment;
import com.selvivo.kindle.ui.fragments.LanguagePickerDialogFragment;
import com.selvivo.kindle.ui.fragments.MessagesFragment;
import com.selvivo.kindle.ui.fragments.MyBooks.BookShelvesSection;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfAdapter;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfHeaderSection;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfSection;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfSectionListFragment;
import com.selvivo.kindle.ui.fragments.MyBooks.EditTagOrShelfDialogFragment;
import com.selvivo.kindle.ui.fragments.MyBooks.EditTagOrShelfPresenter;
import com.selvivo.kindle.ui.fragments.MyBooks.MyBooksReadingChallengeSection;
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfSortOptionPicker;
import com.selvivo.kindle.ui.fragments.MyBooks.ShelvesAndTagsSection;
import com.selvivo.kindle.ui.fragments.NewTopicFragment;
import com.selvivo.kindle.ui.fragments.NotificationCenterFragment;
import com.selvivo.kindle.ui.fragments.PeopleTabbedFragment;
import com.selvivo.kindle.ui.fragments.PreviewRecommendBookFragment;
import com.selvivo.kindle.ui.fragments.ReadDatePickerDialogFragment;
import com.selvivo.kindle.ui.fragments.RecommendationsFragment;
import com.selvivo.kindle.ui.fragments.RnRBaseFragment;
import com.selvivo.kindle.ui.fragments.SamplesDownloadFragment;
import com.selvivo.kindle.ui.fragments.ScannedHistorySectionListFragment;
import com.selvivo.kindle.ui.fragments.ScannerFragment;
import com.selvivo.kindle.ui.fragments.ScannerMainFragment;
import com.selvivo.kindle.ui.fragments.SearchFragment;
import com.selvivo.kindle.ui.fragments.SettingsAndSupportFragment;
import com.selvivo.kindle.ui.fragments.ShareMethodsFragment;
import com.selvivo.kindle.ui.fragments.TopicPostsFragment;
import com.selvivo.kindle.ui.fragments.WebViewFragment;
import com.selvivo.kindle.ui.fragments.WriteReviewFragment;
import com.selvivo.kindle.ui.fragments.addprogressupdate.AddProgressUpdateSection;
import com.selvivo.kindle.ui.fragments.booklist.BookListSection;
import com.selvivo.kindle.ui.fragments.notifications.NotificationContainerBuilder;
import com.selvivo.kindle.ui.fragments.notifications.NotificationsSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.ChallengeBooksSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.ChallengeCardSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.ChallengeStartSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.EditChallengeFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.FriendsChallengeSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.FriendsChallengeSectionedFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.FriendsPastChallengeSectionedFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.MyChallengeSectionedFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.MyPastChallengeSectionedFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.PastChallengesYearSection;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.permissions.NoPermissionSection;
import com.selvivo.kindle.ui.sections.AbstractSocialTabSection;
import com.selvivo.kindle.ui.sections.AuthorBooksVerticalSection;
import com.selvivo.kindle.ui.sections.AuthorInfoSection;
import com.selvivo.kindle.ui.sections.BannerAdSection;
import com.selvivo.kindle.ui.sections.BaseFeedSection;
import com.selvivo.kindle.ui.sections.BookBuyPreviewSection;
import com.selvivo.kindle.ui.sections.BookMyHistorySection;
import com.selvivo.kindle.ui.sections.BookReadersAlsoEnjoyedSection;
import com.selvivo.kindle.ui.sections.BookSeriesListSection;
import com.selvivo.kindle.ui.sections.BookStatusSection;
import com.selvivo.kindle.ui.sections.BookViewPagerSection;
import com.selvivo.kindle.ui.sections.ContactsListSection;
import com.selvivo.kindle.ui.sections.ContentReportingHeaderSection;
import com.selvivo.kindle.ui.sections.EnterReportingReasonSection;
import com.selvivo.kindle.ui.sections.FeaturedContentSection;
import com.selvivo.kindle.ui.sections.FeedSection;
import com.selvivo.kindle.ui.sections.FeedWelcomeSection;
import com.selvivo.kindle.ui.sections.FriendRequestsSection;
import com.selvivo.kindle.ui.sections.FriendsSection;
import com.selvivo.kindle.ui.sections.FriendsTabSection;
import com.selvivo.kindle.ui.sections.GroupFolderSection;
import com.selvivo.kindle.ui.sections.GroupMemberSection;
import com.selvivo.kindle.ui.sections.GroupsListSection;
import com.selvivo.kindle.ui.sections.InviteFriendsEmptyStateSection;
import com.selvivo.kindle.ui.sections.InviteFriendsSection;
import com.selvivo.kindle.ui.sections.ListopiaFeaturedListsEntryPointSection;
import com.selvivo.kindle.ui.sections.ListopiaListsByBookEntryPointSection;
import com.selvivo.kindle.ui.sections.ListopiaListsByBookSection;
import com.selvivo.kindle.ui.sections.ListopiaListsByTagEntrypointSection;
import com.selvivo.kindle.ui.sections.ListopiaListsByTagSection;
import com.selvivo.kindle.ui.sections.ListopiaPopularListsSection;
import com.selvivo.kindle.ui.sections.MessageListSection;
import com.selvivo.kindle.ui.sections.MessagesThreadSection;
import com.selvivo.kindle.ui.sections.ProfileBooksSection;
import com.selvivo.kindle.ui.sections.ProfileFeedSection;
import com.selvivo.kindle.ui.sections.ProfileGroupsSection;
import com.selvivo.kindle.ui.sections.ProfileInfoSection;
import com.selvivo.kindle.ui.sections.ReadDateAutopaginatingSection;
import com.selvivo.kindle.ui.sections.ReadersToFollowSection;
import com.selvivo.kindle.ui.sections.ReadingActivitySection;
import com.selvivo.kindle.ui.sections.ReviewActivityCommentsSection;
import com.selvivo.kindle.ui.sections.ReviewActivitySection;
import com.selvivo.kindle.ui.sections.ReviewAutoPaginatingSection;
import com.selvivo.kindle.ui.sections.ReviewSection;
import com.selvivo.kindle.ui.sections.ScannedHistorySection;
import com.selvivo.kindle.ui.sections.SelectContactsListSection;
import com.selvivo.kindle.ui.sections.ShareBookSection;
import com.selvivo.kindle.ui.sections.selfreview.BookSelfReviewSection;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailBookInfoSection;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailCommentsSection;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailFragment;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailSocialStatsSection;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailUserRatingSection;
import com.selvivo.kindle.ui.shelving.CreateTagOrShelfDialogFragment;
import com.selvivo.kindle.ui.views.BannerAd;
import com.selvivo.kindle.ui.widgets.AddUpdateDialog;
import com.selvivo.kindle.ui.widgets.BookPopoverDialog;
import com.selvivo.kindle.ui.widgets.ForgotPasswordTextView;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;
import com.selvivo.kindle.utils.UnlinkedCheck;
import com.selvivo.kindle.workmanager.MyWorkerFactory;
import com.selvivo.util.PrivacyWarningManager;

/**
 * Because every method here is abstract, any implementing class must supply all eight getters and
 * every inject overload. Adding an overload here therefore forces each implementation, including
 * any that extend this interface, to add it too.
 */
public interface AppComponent {
    /**
     * This getter and the seven below take no arguments. Code that is not an inject target can use
     * them to fetch a service straight from the component.
     */
    KcaService getKcaService();

    ICurrentProfileProvider getCurrentProfileProvider();

    PreferenceManager getPreferenceManager();

    ImageDownloader getImageDownloader();

    /**
     * Unlike the other getters, this one is named after its role rather than its return type, so
     * callers find the MyWorkerFactory only under getFactory.
     */
    MyWorkerFactory getFactory();

    SiriusApolloClient getSiriusApolloClient();

    AnalyticsReporter getAnalyticsReporter();

    StoreService getStoreService();


    /**
     * This is the first of the inject overloads. Each takes the object to be filled and returns
     * void, so any result shows up only as a side effect. The overload is fixed at compile time
     * from the argument's declared type, not from its runtime class.
     */
    void inject(KcpApiRequestBuilder kcpApiRequestBuilder);

    /**
     * Each adapter overload names a distinct adapter class. A subclass of one of them with no
     * overload of its own still compiles, and it binds to the nearest listed supertype.
     */
    void inject(FollowerAdapter followerAdapter);

    void inject(FriendAdapter friendAdapter);

    void inject(FriendRequestAdapter friendRequestAdapter);

    void inject(FriendsFollowingAdapter friendsFollowingAdapter);

    void inject(GoodreadsContactsAdapter goodreadsContactsAdapter);

    void inject(TopicListAdapter topicListAdapter);

    void inject(PageMetricBuilder pageMetricBuilder);

    void inject(MyApplication myApplication);

    void inject(UnlinkOrDeregistrationBroadcastReceiver unlinkOrDeregistrationBroadcastReceiver);

    /**
     * The parameter is a nested type, ConnectionTest inside ActionTaskService. Callers refer to it
     * through the outer class name, as this signature does.
     */
    void inject(ActionTaskService.ConnectionTest connectionTest);

    void inject(PiggybackKcaService piggybackKcaService);

    /**
     * If activity types listed below extend BaseActivity, a call made through a BaseActivity-typed
     * reference binds here rather than to their own overload. That is because Java chooses
     * overloads from the static type.
     */
    void inject(BaseActivity baseActivity);

    void inject(ReportingActivity reportingActivity);

    void inject(SetupActivity setupActivity);

    /**
     * The parameter type is imported from the application package, not ui.activity, even though it
     * sits among the activity overloads.
     */
    void inject(AccountLinkChangeService accountLinkChangeService);

    void inject(InternalKCARouteActivity internalKCARouteActivity);

    void inject(MainActivity mainActivity);

    void inject(NewUserActivity newUserActivity);

    void inject(SignedOutWebviewActivity signedOutWebviewActivity);

    /**
     * The parameter is named activity rather than after its type. Parameter names play no part in
     * overload resolution, so callers are unaffected.
     */
    void inject(SplashActivity activity);

    void inject(ShelverActivity shelverActivity);

    void inject(ShelverSectionListFragment shelverSectionListFragment);

    void inject(ShelverShelvesAndTagsSection shelverShelvesAndTagsSection);

    void inject(AuthorBooksFragment authorBooksFragment);

    void inject(BaseFriendsFragment baseFriendsFragment);

    void inject(BookChooserDialogFragment bookChooserDialogFragment);

    void inject(BookProgressFragment bookProgressFragment);

    void inject(BookSectionListFragment bookSectionListFragment);

    void inject(FeedSectionedFragment feedSectionedFragment);

    void inject(FindFriendsFragment findFriendsFragment);

    void inject(GenreSelectionFragment fragment);

    void inject(GroupTopicsSectionListFragment groupTopicsSectionListFragment);

    void inject(LanguagePickerDialogFragment languagePickerDialogFragment);

    void inject(MessagesFragment messagesFragment);

    /**
     * The overloads from here through ShelvesAndTagsSection take types from the MyBooks package,
     * whose name starts with a capital letter. Java package names are case-sensitive, so imports
     * must keep that exact spelling.
     */
    void inject(BookShelvesSection bookShelvesSection);

    void inject(BooksOnShelfAdapter booksOnShelfAdapter);

    void inject(BooksOnShelfHeaderSection booksOnShelfHeaderSection);

    void inject(BooksOnShelfSection booksOnShelfSection);

    void inject(BooksOnShelfSectionListFragment booksOnShelfSectionListFragment);

    void inject(EditTagOrShelfDialogFragment editTagOrShelfDialogFragment);

    void inject(EditTagOrShelfPresenter editTagOrShelfPresenter);

    void inject(MyBooksReadingChallengeSection myBooksReadingChallengeSection);

    void inject(ShelfSortOptionPicker shelfSortOptionPicker);

    void inject(ShelvesAndTagsSection shelvesAndTagsSection);

    void inject(NewTopicFragment newTopicFragment);

    void inject(NotificationCenterFragment notificationCenterFragment);

    void inject(PeopleTabbedFragment peopleTabbedFragment);

    void inject(PreviewRecommendBookFragment previewRecommendBookFragment);

    void inject(ReadDatePickerDialogFragment readDatePickerDialogFragment);

    void inject(RecommendationsFragment recommendationsFragment);

    void inject(RnRBaseFragment rnRBaseFragment);

    void inject(SamplesDownloadFragment samplesDownloadFragment);

    void inject(ScannedHistorySectionListFragment scannedHistorySectionListFragment);

    void inject(ScannerFragment scannerFragment);

    void inject(ScannerMainFragment scannerMainFragment);

    void inject(SearchFragment searchFragment);

    void inject(SettingsAndSupportFragment settingsAndSupportFragment);

    void inject(ShareMethodsFragment shareMethodsFragment);

    void inject(TopicPostsFragment topicPostsFragment);

    void inject(WebViewFragment webViewFragment);

    void inject(WriteReviewFragment writeReviewFragment);

    void inject(AddProgressUpdateSection addProgressUpdateSection);

    void inject(BookListSection bookListSection);

    void inject(NotificationContainerBuilder notificationContainerBuilder);

    void inject(NotificationsSection notificationsSection);

    void inject(ChallengeBooksSection challengeBooksSection);

    void inject(ChallengeCardSection challengeCardSection);

    void inject(ChallengeStartSection challengeStartSection);

    void inject(EditChallengeFragment editChallengeFragment);

    void inject(FriendsChallengeSection friendsChallengeSection);

    void inject(FriendsChallengeSectionedFragment friendsChallengeSectionedFragment);

    void inject(FriendsPastChallengeSectionedFragment friendsPastChallengeSectionedFragment);

    void inject(MyChallengeSectionedFragment myChallengeSectionedFragment);

    void inject(MyPastChallengeSectionedFragment myPastChallengeSectionedFragment);

    void inject(PastChallengesYearSection pastChallengesYearSection);

    /**
     * An argument declared as SectionListFragment always binds here, even when its runtime class
     * has its own overload elsewhere in this interface. Cast to the concrete type to reach that
     * overload instead.
     */
    void inject(SectionListFragment sectionListFragment);

    void inject(NoPermissionSection noPermissionSection);

    /**
     * A section class that extends this type but has no overload of its own still compiles against
     * this method. It binds here when passed with its own declared type.
     */
    void inject(AbstractSocialTabSection abstractSocialTabSection);

    void inject(AuthorBooksVerticalSection authorBooksVerticalSection);

    void inject(AuthorInfoSection authorInfoSection);

    void inject(BannerAdSection bannerAdSection);

    /**
     * The same static binding applies as for SectionListFragment: a reference typed as
     * BaseFeedSection reaches only this overload, whatever its runtime class.
     */
    void inject(BaseFeedSection baseFeedSection);

    void inject(BookBuyPreviewSection bookBuyPreviewSection);

    void inject(BookMyHistorySection bookMyHistorySection);

    void inject(BookReadersAlsoEnjoyedSection bookReadersAlsoEnjoyedSection);

    void inject(BookSeriesListSection bookSeriesListSection);

    void inject(BookStatusSection bookStatusSection);

    void inject(BookViewPagerSection bookViewPagerSection);

    void inject(ContactsListSection contactsListSection);

    void inject(ContentReportingHeaderSection contentReportingHeaderSection);

    void inject(EnterReportingReasonSection enterReportingReasonSection);

    void inject(FeaturedContentSection featuredContentSection);

    /**
     * If FeedSection extends BaseFeedSection, both overloads apply to a FeedSection argument, and
     * Java picks this more specific one.
     */
    void inject(FeedSection feedSection);

    void inject(FeedWelcomeSection feedWelcomeSection);

    void inject(FriendRequestsSection friendRequestsSection);

    void inject(FriendsSection friendsSection);

    void inject(FriendsTabSection friendsTabSection);

    void inject(GroupFolderSection groupFolderSection);

    void inject(GroupMemberSection groupMemberSection);

    void inject(GroupsListSection groupsListSection);

    void inject(InviteFriendsEmptyStateSection inviteFriendsEmptyStateSection);

    void inject(InviteFriendsSection inviteFriendsSection);

    void inject(ListopiaFeaturedListsEntryPointSection listopiaFeaturedListsEntryPointSection);

    void inject(ListopiaListsByBookEntryPointSection listopiaListsByBookEntryPointSection);

    void inject(ListopiaListsByBookSection listopiaListsByBookSection);

    void inject(ListopiaListsByTagEntrypointSection listopiaListsByTagEntrypointSection);

    void inject(ListopiaListsByTagSection listopiaListsByTagSection);

    void inject(ListopiaPopularListsSection listopiaPopularListsSection);

    void inject(MessageListSection messageListSection);

    void inject(MessagesThreadSection messagesThreadSection);

    /**
     * The parameter name bootksSection has no effect on callers. Only its ProfileBooksSection type
     * decides which calls reach this overload.
     */
    void inject(ProfileBooksSection bootksSection);

    void inject(ProfileFeedSection profileFeedSection);

    void inject(ProfileGroupsSection profileGroupsSection);

    void inject(ProfileInfoSection profileInfoSection);

    void inject(ReadDateAutopaginatingSection readDateAutopaginatingSection);

    void inject(ReadersToFollowSection readersToFollowSection);

    void inject(ReadingActivitySection readingActivitySection);

    void inject(ReviewActivityCommentsSection reviewActivityCommentsSection);

    void inject(ReviewActivitySection reviewActivitySection);

    void inject(ReviewAutoPaginatingSection reviewAutoPaginatingSection);

    void inject(ReviewSection reviewSection);

    void inject(ScannedHistorySection scannedHistorySection);

    void inject(SelectContactsListSection selectContactsListSection);

    void inject(ShareBookSection shareBookSection);

    void inject(BookSelfReviewSection bookSelfReviewSection);

    void inject(SelfReviewDetailBookInfoSection selfReviewDetailBookInfoSection);

    void inject(SelfReviewDetailCommentsSection selfReviewDetailCommentsSection);

    void inject(SelfReviewDetailFragment selfReviewDetailFragment);

    void inject(SelfReviewDetailSocialStatsSection selfReviewDetailSocialStatsSection);

    void inject(SelfReviewDetailUserRatingSection selfReviewDetailUserRatingSection);

    void inject(CreateTagOrShelfDialogFragment createTagOrShelfDialogFragment);

    /**
     * BannerAd comes from ui.views and is a different type from BannerAdSection in ui.sections.
     * Each needs its own overload, and neither call reaches the other.
     */
    void inject(BannerAd bannerAd);

    void inject(AddUpdateDialog addUpdateDialog);

    void inject(BookPopoverDialog bookPopoverDialog);

    void inject(ForgotPasswordTextView forgotPasswordTextView);

    void inject(WtrAndRatingWidget wtrAndRatingWidget);

    void inject(UnlinkedCheck unlinkedCheck);

    /**
     * This is the last overload. GoodreadsAppComponent adds more by extending this interface, and
     * those are reachable only through a reference of that subtype.
     */
    void inject(PrivacyWarningManager privacyWarningManager);
}
