/*
 * Builds one dependency graph for the app and hands its shared objects to activities, fragments,
 * sections, adapters, services and background workers. DaggerGoodreadsAppComponent.builder()
 * collects module instances, and build() fills each missing optional module with a default,
 * rejects a missing AuthModule or AppModule, and constructs GoodreadsAppComponentImpl, whose
 * initialize() wires one Provider per binding. Nearly every provider is wrapped in DoubleCheck, so
 * a binding is created on its first get() and that object is reused by every later injection or
 * getter on the same component. Callers pass an existing object to an inject() overload, which
 * copies shared instances into its fields, superclass fields first. Getters return singletons
 * directly, and getFactory() exposes the worker factories keyed by worker class.
 */
package com.selvivo.kindle.dagger.component;

import com.amazon.kindle.database.GrokDatabase;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.selvivo.android.kcp.tos.KcpApiRequestBuilder;
import com.selvivo.android.kcp.tos.KcpApiRequestBuilder_MembersInjector;
import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.kcp.tos.TokenCacheHelper;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.config.DynamicConfigSource;
import com.selvivo.config.arcus.ArcusConfigurationWorker;
import com.selvivo.config.arcus.ArcusConfigurationWorker_Factory_Factory;
import com.selvivo.http.IRequestQueue;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.adapters.FollowerAdapter;
import com.selvivo.kindle.adapters.FollowerAdapter_MembersInjector;
import com.selvivo.kindle.adapters.FriendAdapter;
import com.selvivo.kindle.adapters.FriendAdapter_MembersInjector;
import com.selvivo.kindle.adapters.FriendRequestAdapter;
import com.selvivo.kindle.adapters.FriendRequestAdapter_MembersInjector;
import com.selvivo.kindle.adapters.FriendsFollowingAdapter;
import com.selvivo.kindle.adapters.FriendsFollowingAdapter_MembersInjector;
import com.selvivo.kindle.adapters.GoodreadsContactsAdapter;
import com.selvivo.kindle.adapters.GoodreadsContactsAdapter_MembersInjector;
import com.selvivo.kindle.adapters.TopicListAdapter;
import com.selvivo.kindle.adapters.TopicListAdapter_MembersInjector;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.AnalyticsReporter_Factory;
import com.selvivo.kindle.analytics.ClickStreamReporter_Factory;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.analytics.PageMetricBuilder_MembersInjector;
import com.selvivo.kindle.apollo.MobileApolloClient;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.AccountLinkChangeWorker;
import com.selvivo.kindle.application.AccountLinkChangeWorker_Factory_Factory;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.MyApplication_MembersInjector;
import com.selvivo.kindle.dagger.modules.AWSModule;
import com.selvivo.kindle.dagger.modules.AWSModule_ProvideAWSConfigurationFactory;
import com.selvivo.kindle.dagger.modules.AWSModule_ProvideAWSMobileClientFactory;
import com.selvivo.kindle.dagger.modules.AWSModule_ProvidePinpointInitializerFactory;
import com.selvivo.kindle.dagger.modules.AWSModule_ProvidePinpointInitializerFlowFactory;
import com.selvivo.kindle.dagger.modules.AWSModule_ProvidePinpointManagerFactory;
import com.selvivo.kindle.dagger.modules.AWSModule_ProvidePinpointManagerFlowFactory;
import com.selvivo.kindle.dagger.modules.AdsModule;
import com.selvivo.kindle.dagger.modules.AdsModule_ProvideExecutorServiceFactory;
import com.selvivo.kindle.dagger.modules.AnalyticsModule;
import com.selvivo.kindle.dagger.modules.AnalyticsModule_ProvideExecutorServiceFactory;
import com.selvivo.kindle.dagger.modules.AnalyticsModule_ProvideFastMetricsReporterFactory;
import com.selvivo.kindle.dagger.modules.AnalyticsModule_ProvideMetricsFactoryFactory;
import com.selvivo.kindle.dagger.modules.AppModule;
import com.selvivo.kindle.dagger.modules.AppModule_ProvideAppConfigFactory;
import com.selvivo.kindle.dagger.modules.AppModule_ProvideAppContextFactory;
import com.selvivo.kindle.dagger.modules.AppModule_ProvideBundleSizeReporterFactory;
import com.selvivo.kindle.dagger.modules.AppModule_ProvideDebugAppConfigFactory;
import com.selvivo.kindle.dagger.modules.AppModule_ProvidePermissionsCheckerFactory;
import com.selvivo.kindle.dagger.modules.AppModule_ProvidePreferenceManagerFactory;
import com.selvivo.kindle.dagger.modules.ArcusModule;
import com.selvivo.kindle.dagger.modules.ArcusModule_ProvideDynamicConfigSourceFactory;
import com.selvivo.kindle.dagger.modules.ArcusModule_ProvideRemoteConfigurationManagerFactory;
import com.selvivo.kindle.dagger.modules.AuthModule;
import com.selvivo.kindle.dagger.modules.AuthModule_GetAuthenticationTypeFactory;
import com.selvivo.kindle.dagger.modules.AuthModule_ProvideAuthenticatedHttpStackFactory;
import com.selvivo.kindle.dagger.modules.AuthModule_ProvideCurrentProfileProviderFactory;
import com.selvivo.kindle.dagger.modules.AuthModule_ProvideMAPAccountManagerFactory;
import com.selvivo.kindle.dagger.modules.AuthModule_ProvideMapAccountManagerFlowFactory;
import com.selvivo.kindle.dagger.modules.AuthModule_ProvideSocialConnectionInfoProviderFactory;
import com.selvivo.kindle.dagger.modules.DatabaseModule;
import com.selvivo.kindle.dagger.modules.DatabaseModule_ProvideGrokDatabaseFactory;
import com.selvivo.kindle.dagger.modules.FireStartupModule;
import com.selvivo.kindle.dagger.modules.FireStartupModule_ProvideStartupCheckerFactory;
import com.selvivo.kindle.dagger.modules.FireStartupModule_ProvideUnconnectedUserFlowFactory;
import com.selvivo.kindle.dagger.modules.GlideModule;
import com.selvivo.kindle.dagger.modules.GlideModule_ProvideImageDownloaderFactory;
import com.selvivo.kindle.dagger.modules.GraphQLApolloClientModule;
import com.selvivo.kindle.dagger.modules.GraphQLApolloClientModule_ProvideMobileGraphQLApolloClientFactory;
import com.selvivo.kindle.dagger.modules.GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory;
import com.selvivo.kindle.dagger.modules.KcaServiceModule;
import com.selvivo.kindle.dagger.modules.KcaServiceModule_ProvideExecutorServiceFactory;
import com.selvivo.kindle.dagger.modules.KcaServiceModule_ProvideGrokResponseProcessorFactory;
import com.selvivo.kindle.dagger.modules.KcaServiceModule_ProvideGrokUrlServiceFactory;
import com.selvivo.kindle.dagger.modules.KcaServiceModule_ProvideKcaServiceFactory;
import com.selvivo.kindle.dagger.modules.StoreServiceModule;
import com.selvivo.kindle.dagger.modules.StoreServiceModule_ProvideStoreServiceFactory;
import com.selvivo.kindle.dagger.modules.StoreServiceModule_ProvideTokenCacheHelperFactory;
import com.selvivo.kindle.dagger.modules.VolleyRequestModule;
import com.selvivo.kindle.dagger.modules.VolleyRequestModule_ProvideRequestFactoryFactory;
import com.selvivo.kindle.dagger.modules.VolleyRequestModule_ProvideRequestQueueFactory;
import com.selvivo.kindle.dagger.modules.VolleyRequestModule_ProvideVolleyRequestServiceFactory;
import com.selvivo.kindle.dataaccess.ScannedBooksDal;
import com.selvivo.kindle.dataaccess.ScannedBooksDal_Factory;
import com.selvivo.kindle.identity.DeviceIdentity;
import com.selvivo.kindle.identity.DeviceIdentity_Factory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.map.UnlinkOrDeregistrationBroadcastReceiver;
import com.selvivo.kindle.map.UnlinkOrDeregistrationBroadcastReceiver_MembersInjector;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.platform.ActionTaskService_ConnectionTest_MembersInjector;
import com.selvivo.kindle.platform.PiggybackKcaService;
import com.selvivo.kindle.platform.PiggybackKcaService_MembersInjector;
import com.selvivo.kindle.pushnotifications.MyADMLegacyMessageHandler;
import com.selvivo.kindle.pushnotifications.MyADMLegacyMessageHandler_MembersInjector;
import com.selvivo.kindle.pushnotifications.MyADMMessageHandler;
import com.selvivo.kindle.pushnotifications.MyADMMessageHandler_MembersInjector;
import com.selvivo.kindle.pushnotifications.PinpointInitializer;
import com.selvivo.kindle.ui.activity.BaseActivity;
import com.selvivo.kindle.ui.activity.BaseActivity_MembersInjector;
import com.selvivo.kindle.ui.activity.FireDeprecationActivity;
import com.selvivo.kindle.ui.activity.FireDeprecationActivity_MembersInjector;
import com.selvivo.kindle.ui.activity.InternalKCARouteActivity;
import com.selvivo.kindle.ui.activity.InternalKCARouteActivity_MembersInjector;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.MainActivity_MembersInjector;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity_MembersInjector;
import com.selvivo.kindle.ui.activity.PinpointDeepLinkActivity;
import com.selvivo.kindle.ui.activity.PinpointDeepLinkActivity_MembersInjector;
import com.selvivo.kindle.ui.activity.ReportingActivity;
import com.selvivo.kindle.ui.activity.SetupActivity;
import com.selvivo.kindle.ui.activity.SetupActivity_MembersInjector;
import com.selvivo.kindle.application.AccountLinkChangeService;
import com.selvivo.kindle.application.AccountLinkChangeService_MembersInjector;
import com.selvivo.kindle.ui.activity.SignedOutWebviewActivity;
import com.selvivo.kindle.ui.activity.SignedOutWebviewActivity_MembersInjector;
import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.activity.SplashActivity_MembersInjector;
import com.selvivo.kindle.ui.activity.shelver.ShelverActivity;
import com.selvivo.kindle.ui.activity.shelver.ShelverActivity_MembersInjector;
import com.selvivo.kindle.ui.activity.shelver.ShelverSectionListFragment;
import com.selvivo.kindle.ui.activity.shelver.ShelverSectionListFragment_MembersInjector;
import com.selvivo.kindle.ui.activity.shelver.ShelverShelvesAndTagsSection;
import com.selvivo.kindle.ui.activity.shelver.ShelverShelvesAndTagsSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.AuthorBooksFragment;
import com.selvivo.kindle.ui.fragments.AuthorBooksFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.BaseFriendsFragment;
import com.selvivo.kindle.ui.fragments.BaseFriendsFragment_Factory;
import com.selvivo.kindle.ui.fragments.BaseFriendsFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.BookChooserDialogFragment;
import com.selvivo.kindle.ui.fragments.BookChooserDialogFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.BookProgressFragment;
import com.selvivo.kindle.ui.fragments.BookProgressFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.BookSectionListFragment;
import com.selvivo.kindle.ui.fragments.FeedSectionedFragment;
import com.selvivo.kindle.ui.fragments.FeedSectionedFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.FindFriendsFragment;
import com.selvivo.kindle.ui.fragments.FindFriendsFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.GenreSelectionFragment;
import com.selvivo.kindle.ui.fragments.GenreSelectionFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.GroupTopicsSectionListFragment;
import com.selvivo.kindle.ui.fragments.GroupTopicsSectionListFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.LanguagePickerDialogFragment;
import com.selvivo.kindle.ui.fragments.LanguagePickerDialogFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.MessagesFragment;
import com.selvivo.kindle.ui.fragments.MessagesFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.BookShelvesSection;
import com.selvivo.kindle.ui.fragments.MyBooks.BookShelvesSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfAdapter;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfAdapter_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfHeaderSection;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfHeaderSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfSection;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfSectionListFragment;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfSectionListFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.EditTagOrShelfDialogFragment;
import com.selvivo.kindle.ui.fragments.MyBooks.EditTagOrShelfDialogFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.EditTagOrShelfPresenter;
import com.selvivo.kindle.ui.fragments.MyBooks.EditTagOrShelfPresenter_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.MyBooksReadingChallengeSection;
import com.selvivo.kindle.ui.fragments.MyBooks.MyBooksReadingChallengeSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfSortOptionPicker;
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfSortOptionPicker_MembersInjector;
import com.selvivo.kindle.ui.fragments.MyBooks.ShelvesAndTagsSection;
import com.selvivo.kindle.ui.fragments.MyBooks.ShelvesAndTagsSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.NewTopicFragment;
import com.selvivo.kindle.ui.fragments.NewTopicFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.NotificationCenterFragment;
import com.selvivo.kindle.ui.fragments.NotificationCenterFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.PeopleTabbedFragment;
import com.selvivo.kindle.ui.fragments.PeopleTabbedFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.PreviewRecommendBookFragment;
import com.selvivo.kindle.ui.fragments.PreviewRecommendBookFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.ReadDatePickerDialogFragment;
import com.selvivo.kindle.ui.fragments.ReadDatePickerDialogFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.RecommendationsFragment;
import com.selvivo.kindle.ui.fragments.RecommendationsFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.RnRBaseFragment;
import com.selvivo.kindle.ui.fragments.RnRBaseFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.SamplesDownloadFragment;
import com.selvivo.kindle.ui.fragments.SamplesDownloadFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.ScannedHistorySectionListFragment;
import com.selvivo.kindle.ui.fragments.ScannerFragment;
import com.selvivo.kindle.ui.fragments.ScannerFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.ScannerMainFragment;
import com.selvivo.kindle.ui.fragments.ScannerMainFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.SearchFragment;
import com.selvivo.kindle.ui.fragments.SearchFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.SettingsAndSupportFragment;
import com.selvivo.kindle.ui.fragments.SettingsAndSupportFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.ShareMethodsFragment;
import com.selvivo.kindle.ui.fragments.ShareMethodsFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.TopicPostsFragment;
import com.selvivo.kindle.ui.fragments.TopicPostsFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.WebViewFragment;
import com.selvivo.kindle.ui.fragments.WebViewFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.WriteReviewFragment;
import com.selvivo.kindle.ui.fragments.WriteReviewFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.addprogressupdate.AddProgressUpdateSection;
import com.selvivo.kindle.ui.fragments.addprogressupdate.AddProgressUpdateSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.booklist.BookListSection;
import com.selvivo.kindle.ui.fragments.booklist.BookListSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.notifications.NotificationContainerBuilder;
import com.selvivo.kindle.ui.fragments.notifications.NotificationContainerBuilder_MembersInjector;
import com.selvivo.kindle.ui.fragments.notifications.NotificationsSection;
import com.selvivo.kindle.ui.fragments.notifications.NotificationsSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.ChallengeBooksSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.ChallengeBooksSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.ChallengeCardSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.ChallengeCardSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.ChallengeStartSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.ChallengeStartSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.EditChallengeFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.EditChallengeFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.FriendsChallengeSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.FriendsChallengeSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.FriendsChallengeSectionedFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.FriendsChallengeSectionedFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.FriendsPastChallengeSectionedFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.FriendsPastChallengeSectionedFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.MyChallengeSectionedFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.MyChallengeSectionedFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.MyPastChallengeSectionedFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.MyPastChallengeSectionedFragment_MembersInjector;
import com.selvivo.kindle.ui.fragments.readingchallenge.PastChallengesYearSection;
import com.selvivo.kindle.ui.fragments.readingchallenge.PastChallengesYearSection_MembersInjector;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment_MembersInjector;
import com.selvivo.kindle.ui.permissions.NoPermissionSection;
import com.selvivo.kindle.ui.permissions.NoPermissionSection_MembersInjector;
import com.selvivo.kindle.ui.sections.AbstractSocialTabSection;
import com.selvivo.kindle.ui.sections.AbstractSocialTabSection_MembersInjector;
import com.selvivo.kindle.ui.sections.AuthorBooksVerticalSection;
import com.selvivo.kindle.ui.sections.AuthorBooksVerticalSection_MembersInjector;
import com.selvivo.kindle.ui.sections.AuthorInfoSection;
import com.selvivo.kindle.ui.sections.AuthorInfoSection_MembersInjector;
import com.selvivo.kindle.ui.sections.BannerAdSection;
import com.selvivo.kindle.ui.sections.BannerAdSection_MembersInjector;
import com.selvivo.kindle.ui.sections.BaseFeedSection;
import com.selvivo.kindle.ui.sections.BaseFeedSection_MembersInjector;
import com.selvivo.kindle.ui.sections.BookBuyPreviewSection;
import com.selvivo.kindle.ui.sections.BookBuyPreviewSection_MembersInjector;
import com.selvivo.kindle.ui.sections.BookMyHistorySection;
import com.selvivo.kindle.ui.sections.BookMyHistorySection_MembersInjector;
import com.selvivo.kindle.ui.sections.BookOneClickBuyHeadlessFragment;
import com.selvivo.kindle.ui.sections.BookOneClickBuyHeadlessFragment_MembersInjector;
import com.selvivo.kindle.ui.sections.BookReadersAlsoEnjoyedSection;
import com.selvivo.kindle.ui.sections.BookReadersAlsoEnjoyedSection_MembersInjector;
import com.selvivo.kindle.ui.sections.BookSeriesListSection;
import com.selvivo.kindle.ui.sections.BookSeriesListSection_MembersInjector;
import com.selvivo.kindle.ui.sections.BookStatusSection;
import com.selvivo.kindle.ui.sections.BookStatusSection_MembersInjector;
import com.selvivo.kindle.ui.sections.BookViewPagerSection;
import com.selvivo.kindle.ui.sections.BookViewPagerSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ContactsListSection;
import com.selvivo.kindle.ui.sections.ContactsListSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ContentReportingHeaderSection;
import com.selvivo.kindle.ui.sections.ContentReportingHeaderSection_MembersInjector;
import com.selvivo.kindle.ui.sections.EnterReportingReasonSection;
import com.selvivo.kindle.ui.sections.EnterReportingReasonSection_MembersInjector;
import com.selvivo.kindle.ui.sections.FeaturedContentSection;
import com.selvivo.kindle.ui.sections.FeaturedContentSection_MembersInjector;
import com.selvivo.kindle.ui.sections.FeedSection;
import com.selvivo.kindle.ui.sections.FeedSection_MembersInjector;
import com.selvivo.kindle.ui.sections.FeedWelcomeSection;
import com.selvivo.kindle.ui.sections.FeedWelcomeSection_MembersInjector;
import com.selvivo.kindle.ui.sections.FriendRequestsSection;
import com.selvivo.kindle.ui.sections.FriendRequestsSection_MembersInjector;
import com.selvivo.kindle.ui.sections.FriendsSection;
import com.selvivo.kindle.ui.sections.FriendsSection_MembersInjector;
import com.selvivo.kindle.ui.sections.FriendsTabSection;
import com.selvivo.kindle.ui.sections.FriendsTabSection_MembersInjector;
import com.selvivo.kindle.ui.sections.GroupFolderSection;
import com.selvivo.kindle.ui.sections.GroupFolderSection_MembersInjector;
import com.selvivo.kindle.ui.sections.GroupMemberSection;
import com.selvivo.kindle.ui.sections.GroupMemberSection_MembersInjector;
import com.selvivo.kindle.ui.sections.GroupsListSection;
import com.selvivo.kindle.ui.sections.GroupsListSection_MembersInjector;
import com.selvivo.kindle.ui.sections.InviteFriendsEmptyStateSection;
import com.selvivo.kindle.ui.sections.InviteFriendsEmptyStateSection_MembersInjector;
import com.selvivo.kindle.ui.sections.InviteFriendsSection;
import com.selvivo.kindle.ui.sections.InviteFriendsSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ListopiaFeaturedListsEntryPointSection;
import com.selvivo.kindle.ui.sections.ListopiaFeaturedListsEntryPointSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ListopiaListsByBookEntryPointSection;
import com.selvivo.kindle.ui.sections.ListopiaListsByBookEntryPointSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ListopiaListsByBookSection;
import com.selvivo.kindle.ui.sections.ListopiaListsByBookSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ListopiaListsByTagEntrypointSection;
import com.selvivo.kindle.ui.sections.ListopiaListsByTagEntrypointSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ListopiaListsByTagSection;
import com.selvivo.kindle.ui.sections.ListopiaListsByTagSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ListopiaPopularListsSection;
import com.selvivo.kindle.ui.sections.ListopiaPopularListsSection_MembersInjector;
import com.selvivo.kindle.ui.sections.MessageListSection;
import com.selvivo.kindle.ui.sections.MessageListSection_MembersInjector;
import com.selvivo.kindle.ui.sections.MessagesThreadSection;
import com.selvivo.kindle.ui.sections.MessagesThreadSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ProfileBooksSection;
import com.selvivo.kindle.ui.sections.ProfileBooksSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ProfileFeedSection;
import com.selvivo.kindle.ui.sections.ProfileGroupsSection;
import com.selvivo.kindle.ui.sections.ProfileGroupsSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ProfileInfoSection;
import com.selvivo.kindle.ui.sections.ProfileInfoSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ReadDateAutopaginatingSection;
import com.selvivo.kindle.ui.sections.ReadDateAutopaginatingSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ReadersToFollowSection;
import com.selvivo.kindle.ui.sections.ReadersToFollowSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ReadingActivitySection;
import com.selvivo.kindle.ui.sections.ReadingActivitySection_MembersInjector;
import com.selvivo.kindle.ui.sections.ReviewActivityCommentsSection;
import com.selvivo.kindle.ui.sections.ReviewActivityCommentsSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ReviewActivitySection;
import com.selvivo.kindle.ui.sections.ReviewActivitySection_MembersInjector;
import com.selvivo.kindle.ui.sections.ReviewAutoPaginatingSection;
import com.selvivo.kindle.ui.sections.ReviewAutoPaginatingSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ReviewSection;
import com.selvivo.kindle.ui.sections.ReviewSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ScannedHistorySection;
import com.selvivo.kindle.ui.sections.ScannedHistorySection_MembersInjector;
import com.selvivo.kindle.ui.sections.SelectContactsListSection;
import com.selvivo.kindle.ui.sections.SelectContactsListSection_MembersInjector;
import com.selvivo.kindle.ui.sections.ShareBookSection;
import com.selvivo.kindle.ui.sections.ShareBookSection_MembersInjector;
import com.selvivo.kindle.ui.sections.selfreview.BookSelfReviewSection;
import com.selvivo.kindle.ui.sections.selfreview.BookSelfReviewSection_MembersInjector;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailBookInfoSection;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailBookInfoSection_MembersInjector;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailCommentsSection;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailCommentsSection_MembersInjector;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailFragment;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailSocialStatsSection;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailSocialStatsSection_MembersInjector;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailUserRatingSection;
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailUserRatingSection_MembersInjector;
import com.selvivo.kindle.ui.shelving.CreateTagOrShelfDialogFragment;
import com.selvivo.kindle.ui.shelving.CreateTagOrShelfDialogFragment_MembersInjector;
import com.selvivo.kindle.ui.views.BannerAd;
import com.selvivo.kindle.ui.views.BannerAd_MembersInjector;
import com.selvivo.kindle.ui.widgets.AddUpdateDialog;
import com.selvivo.kindle.ui.widgets.AddUpdateDialog_MembersInjector;
import com.selvivo.kindle.ui.widgets.BookPopoverDialog;
import com.selvivo.kindle.ui.widgets.BookPopoverDialog_MembersInjector;
import com.selvivo.kindle.ui.widgets.ForgotPasswordTextView;
import com.selvivo.kindle.ui.widgets.ForgotPasswordTextView_MembersInjector;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;
import com.selvivo.kindle.utils.OpaqueProfileFetcher;
import com.selvivo.kindle.utils.OpaqueProfileFetcher_Factory;
import com.selvivo.kindle.utils.StartupCheck;
import com.selvivo.kindle.utils.UnconnectedUserFlow;
import com.selvivo.kindle.utils.UnlinkedCheck;
import com.selvivo.kindle.utils.UnlinkedCheck_MembersInjector;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.kindle.utils.UserTargetingFetcher_Factory;
import com.selvivo.kindle.utils.WebviewFileChooserHandler;
import com.selvivo.kindle.utils.WebviewFileChooserHandler_Factory;
import com.selvivo.kindle.utils.ad.NewsfeedAdFetcher;
import com.selvivo.kindle.utils.ad.NewsfeedAdFetcher_Factory;
import com.selvivo.kindle.utils.ad.NewsfeedAdPlacer;
import com.selvivo.kindle.utils.ad.NewsfeedAdPlacer_Factory;
import com.selvivo.kindle.utils.ad.NewsfeedAdRepository;
import com.selvivo.kindle.utils.ad.NewsfeedAdRepository_Factory;
import com.selvivo.kindle.weblab.WeblabManager;
import com.selvivo.kindle.weblab.WeblabModule;
import com.selvivo.kindle.weblab.WeblabModule_ProvideWeblabManagerFactory;
import com.selvivo.kindle.workmanager.MyWorkerFactory;
import com.selvivo.kindle.workmanager.PushNotificationWorker;
import com.selvivo.kindle.workmanager.PushNotificationWorker_Factory_Factory;
import com.selvivo.kindle.workmanager.RefreshUserTargetingWorker;
import com.selvivo.kindle.workmanager.RefreshUserTargetingWorker_Factory_Factory;
import com.selvivo.kindle.workmanager.UpdateSecurityProviderWorker;
import com.selvivo.kindle.workmanager.UpdateSecurityProviderWorker_Factory_Factory;
import com.selvivo.kindle.workmanager.UserBlockingWorker;
import com.selvivo.kindle.workmanager.UserBlockingWorker_Factory_Factory;
import com.selvivo.util.PrivacyWarningManager;
import com.selvivo.util.PrivacyWarningManager_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.flow.Flow;

/**
 * Exposes only the static builder(); the graph lives in the nested implementation class, which
 * callers reach through the GoodreadsAppComponent interface that build() returns.
 */
public abstract class DaggerGoodreadsAppComponent {
  /**
   * Every call yields a new, independent Builder. Building twice gives two components whose
   * DoubleCheck providers share nothing, so objects injected from different components would each
   * hold their own AnalyticsReporter, KcaService and so on.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only analyticsModule, authModule and appModule can be set from outside. The other eleven
   * module fields have no setter, so build() always replaces their null with a default-constructed
   * module. Setters may be called in any order and repeated; the last value wins.
   */
  public static final class Builder {
    /**
     * Optional: if still null at build(), a new AnalyticsModule is used, and that module then
     * supplies the analytics executor, the metrics factory and the fast metrics reporter.
     */
    private AnalyticsModule analyticsModule;

    /**
     * Required: build() throws if this is still null, because no AuthModule is created in its
     * place.
     */
    private AuthModule authModule;

    /**
     * This field and the later ones, apart from appModule, have no setter, so each is always
     * default-constructed in build().
     */
    private AWSModule aWSModule;

    private KcaServiceModule kcaServiceModule;

    private FireStartupModule fireStartupModule;

    /**
     * Required like authModule. It supplies the application context binding that most other
     * providers take as input, so nothing useful could be wired without it.
     */
    private AppModule appModule;

    private DatabaseModule databaseModule;

    private GlideModule glideModule;

    private StoreServiceModule storeServiceModule;

    private VolleyRequestModule volleyRequestModule;

    private WeblabModule weblabModule;

    private AdsModule adsModule;

    private GraphQLApolloClientModule graphQLApolloClientModule;

    private ArcusModule arcusModule;

    /**
     * Private so the only way to get a Builder is the static builder() method.
     */
    private Builder() {}

    /**
     * Replaces any earlier value. A null argument fails at once with a NullPointerException from
     * checkNotNull, rather than being quietly swapped for a default later in build(). Returns this
     * so calls chain, e.g. builder().authModule(a).appModule(b).build().
     */
    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    /**
     * The only way to satisfy the authModule check in build(). A null argument is rejected here
     * with NullPointerException, while never calling this at all makes build() fail instead.
     */
    public Builder authModule(AuthModule authModule) {
      this.authModule = Preconditions.checkNotNull(authModule);
      return this;
    }

    /**
     * AppModule supplies the context, preference manager, app config, debug app config, bundle
     * size reporter and permissions checker bindings, so build() refuses to proceed without one. A
     * null argument is rejected here immediately.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Works through the modules in a fixed order, defaulting optional ones and checking the two
     * required ones, then passes all fourteen to the implementation, whose constructor runs
     * initialize() at once. Defaults are written back into the builder, so a second build() reuses
     * the same module objects but still creates a fresh set of scoped providers and therefore
     * fresh singletons.
     */
    public GoodreadsAppComponent build() {
      // A default is created only when the caller supplied nothing; a supplied module is used
      // exactly as given.
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      // Throws IllegalStateException when authModule(...) was never called. The analytics default
      // above has already been stored by then, so a failed build() leaves that default in the
      // builder for a later attempt.
      Preconditions.checkBuilderRequirement(authModule, AuthModule.class);
      if (aWSModule == null) {
        this.aWSModule = new AWSModule();
      }
      if (kcaServiceModule == null) {
        this.kcaServiceModule = new KcaServiceModule();
      }
      if (fireStartupModule == null) {
        this.fireStartupModule = new FireStartupModule();
      }
      // Same check for AppModule. It runs only after the AuthModule check passed, so when both are
      // missing the error reports AuthModule.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (glideModule == null) {
        this.glideModule = new GlideModule();
      }
      if (storeServiceModule == null) {
        this.storeServiceModule = new StoreServiceModule();
      }
      if (volleyRequestModule == null) {
        this.volleyRequestModule = new VolleyRequestModule();
      }
      if (weblabModule == null) {
        this.weblabModule = new WeblabModule();
      }
      if (adsModule == null) {
        this.adsModule = new AdsModule();
      }
      if (graphQLApolloClientModule == null) {
        this.graphQLApolloClientModule = new GraphQLApolloClientModule();
      }
      if (arcusModule == null) {
        this.arcusModule = new ArcusModule();
      }
      // All fourteen arguments have distinct types, so swapping two would not compile. Every one
      // is non-null here because each was either defaulted or checked above.
      return new GoodreadsAppComponentImpl(analyticsModule, authModule, aWSModule, kcaServiceModule, fireStartupModule, appModule, databaseModule, glideModule, storeServiceModule, volleyRequestModule, weblabModule, adsModule, graphQLApolloClientModule, arcusModule);
    }
  }

  /**
   * Holds the wired graph. Its provider fields are assigned only in initialize() and never
   * afterwards, so the set of singletons is fixed for the life of the component; inject()
   * overloads, getters and getFactory() only read them. Each shared instance is created lazily, on
   * the first get() from whichever path reaches it first.
   */
  private static final class GoodreadsAppComponentImpl implements GoodreadsAppComponent {
    private final GoodreadsAppComponentImpl goodreadsAppComponentImpl = this;

    /**
     * Analytics executor from AnalyticsModule. The same instance reaches AnalyticsReporter and
     * MyApplication's analytics executor field, while the ads path uses a separate executor from
     * AdsModule.
     */
    private Provider<ExecutorService> provideExecutorServiceProvider;

    /**
     * Raw Provider: its value only flows into the click stream reporter factory, so nothing in
     * this class needs its type.
     */
    private Provider provideMetricsFactoryProvider;

    /**
     * Application context from AppModule, the most widely shared input: well over a dozen
     * factories in initialize() take it.
     */
    private Provider provideAppContextProvider;

    /**
     * One PreferenceManager shared by device identity, profile, ad and scanning code, many UI
     * classes and two of the worker factories, so every reader works against the same object.
     */
    private Provider<PreferenceManager> providePreferenceManagerProvider;

    /**
     * Built from the preference manager and the context. The click stream reporter, weblab
     * manager, authenticated HTTP stack, MainActivity and WebViewFragment all receive this one
     * instance.
     */
    private Provider<DeviceIdentity> deviceIdentityProvider;

    private Provider<OpaqueProfileFetcher> opaqueProfileFetcherProvider;

    /**
     * Raw; it feeds both the click stream reporter and the current profile provider, which
     * therefore share one scoped instance.
     */
    private Provider provideSocialConnectionInfoProvider;

    /**
     * Raw click stream reporter and, below, the fast metrics reporter: AnalyticsReporter is built
     * from these two plus the analytics executor.
     */
    private Provider clickStreamReporterProvider;

    private Provider provideFastMetricsReporterProvider;

    /**
     * Injected into activities, fragments, sections, adapters, dialogs and all six worker
     * factories, always as this one instance.
     */
    private Provider<AnalyticsReporter> analyticsReporterProvider;

    /**
     * Wraps AnalyticsReporter, so its first get() also builds the whole analytics chain if no
     * earlier path did.
     */
    private Provider<BundleSizeReporter> provideBundleSizeReporterProvider;

    /**
     * MAP account manager from the context. It feeds the current profile provider and its own Flow
     * wrapper, and is injected into the BaseActivity family, WebViewFragment and
     * ForgotPasswordTextView.
     */
    private Provider<MAPAccountManager> provideMAPAccountManagerProvider;

    /**
     * Combines the MAP account manager, preferences and social connection info. KcaService, the
     * store path, ad fetching, the mobile GraphQL client, Pinpoint setup and two worker factories
     * depend on it, and many UI classes receive it directly.
     */
    private Provider<ICurrentProfileProvider> provideCurrentProfileProvider;

    /**
     * App config from the context; it is an input to the URL service, the KCA executor, KcaService
     * and both GraphQL clients, and several UI classes receive it.
     */
    private Provider<IAppConfig> provideAppConfigProvider;

    private Provider provideGrokUrlServiceProvider;

    /**
     * Not wrapped in DoubleCheck, so each get() asks KcaServiceModule for an executor again. Its
     * only consumer is the scoped KcaService factory, which reads it while KcaService is being
     * built, so in this component it is read once.
     */
    private Provider provideExecutorServiceProvider2;

    /**
     * Built from the context, device identity, preferences and AnalyticsReporter; it is an input
     * to the authenticated HTTP stack and is injected into several screens.
     */
    private Provider<WeblabManager> provideWeblabManagerProvider;

    /**
     * Raw; the request queue and the AuthenticationType binding both read this provider, so they
     * see the same stack.
     */
    private Provider provideAuthenticatedHttpStackProvider;

    /**
     * Queue built over the authenticated stack; MainActivity receives it directly and the volley
     * request service wraps it.
     */
    private Provider<IRequestQueue> provideRequestQueueProvider;

    private Provider provideDebugAppConfigProvider;

    /**
     * Raw; one instance shared by KcaService and StoreService.
     */
    private Provider provideVolleyRequestServiceProvider;

    private Provider provideRequestFactoryProvider;

    private Provider provideGrokResponseProcessorProvider;

    /**
     * Hub for user targeting, the Sirius client, ad fetching and the push notification worker
     * factory, all of which take this provider.
     */
    private Provider<KcaService> provideKcaServiceProvider;

    private Provider<UserTargetingFetcher> userTargetingFetcherProvider;

    /**
     * Built from KcaService, so its first get() also creates KcaService and the HTTP chain below
     * it.
     */
    private Provider<SiriusApolloClient> provideSiriusGraphQLApolloClientProvider;

    /**
     * Has no inputs. The single repository is handed to the ad fetcher, the ad placer,
     * MainActivity and the refresh user targeting worker factory, so all of them refer to the same
     * object.
     */
    private Provider<NewsfeedAdRepository> newsfeedAdRepositoryProvider;

    /**
     * Ads executor from AdsModule, distinct from the analytics executor; the ad fetcher and
     * MyApplication's ads executor field share it.
     */
    private Provider<ExecutorService> provideExecutorServiceProvider3;

    private Provider<NewsfeedAdFetcher> newsfeedAdFetcherProvider;

    private Provider<NewsfeedAdPlacer> newsfeedAdPlacerProvider;

    /**
     * Built from the context and the current profile provider; StoreService, SplashActivity and
     * KcpApiRequestBuilder all receive this one instance.
     */
    private Provider<TokenCacheHelper> provideTokenCacheHelperProvider;

    private Provider<StoreService> provideStoreServiceProvider;

    /**
     * Built from preferences; ScannerMainFragment, ScannerFragment and ScannedHistorySection share
     * it.
     */
    private Provider<ScannedBooksDal> scannedBooksDalProvider;

    /**
     * Raw Provider; its value is cast to GrokDatabase where SetupActivity is injected.
     */
    private Provider provideGrokDatabaseProvider;

    private Provider<ImageDownloader> provideImageDownloaderProvider;

    /**
     * Startup checker and, below, unconnected user flow: each comes from FireStartupModule alone
     * and is injected only into SplashActivity.
     */
    private Provider<StartupCheck> provideStartupCheckerProvider;

    private Provider<UnconnectedUserFlow> provideUnconnectedUserFlowProvider;

    /**
     * Not wrapped in DoubleCheck, but its only consumer is the scoped file chooser handler, so it
     * is called once per component, when that handler is first built.
     */
    private Provider providePermissionsCheckerProvider;

    private Provider<WebviewFileChooserHandler> webviewFileChooserHandlerProvider;

    /**
     * Derived from the authenticated HTTP stack, so the first shelf screen that reads it also
     * builds the stack and its weblab, device identity and analytics inputs if nothing else has.
     */
    private Provider<AuthenticationType> getAuthenticationTypeProvider;

    /**
     * Raw; cast to Flow when MainActivity is injected, together with the two Pinpoint flow
     * providers below.
     */
    private Provider provideMapAccountManagerFlowProvider;

    /**
     * AWS configuration from the context; both the mobile client and the Pinpoint manager take it.
     */
    private Provider provideAWSConfigurationProvider;

    private Provider provideAWSMobileClientProvider;

    /**
     * Shared by its Flow wrapper, the Pinpoint initializer, both ADM message handlers and the push
     * notification worker factory.
     */
    private Provider<PinpointManager> providePinpointManagerProvider;

    private Provider providePinpointManagerFlowProvider;

    private Provider<PinpointInitializer> providePinpointInitializerProvider;

    private Provider providePinpointInitializerFlowProvider;

    /**
     * Built from the remote configuration manager, which also goes to the ArcusConfigurationWorker
     * factory, so both paths use one manager.
     */
    private Provider<DynamicConfigSource> provideDynamicConfigSourceProvider;

    private Provider provideRemoteConfigurationManagerProvider;

    /**
     * Mobile GraphQL client; only the six Listopia sections receive it.
     */
    private Provider<MobileApolloClient> provideMobileGraphQLApolloClientProvider;

    /**
     * factoryProvider through factoryProvider6 are the per-worker factories that feed the
     * WorkManager factory map. They are not scoped, so each get() builds a new child factory.
     */
    private Provider factoryProvider;

    /**
     * Factory provider for PushNotificationWorker; with six inputs it has the most of the six
     * worker factories.
     */
    private Provider factoryProvider2;

    /**
     * AccountLinkChangeWorker's factory provider, fed only the current profile provider and
     * AnalyticsReporter.
     */
    private Provider factoryProvider3;

    /**
     * UpdateSecurityProviderWorker's factory provider; AnalyticsReporter is its single input.
     */
    private Provider factoryProvider4;

    /**
     * UserBlockingWorker's factory provider, fed the Sirius client and AnalyticsReporter.
     */
    private Provider factoryProvider5;

    /**
     * ArcusConfigurationWorker's factory provider, fed the remote configuration manager and
     * AnalyticsReporter.
     */
    private Provider factoryProvider6;

    /**
     * Reached only from Builder.build(), which guarantees that all fourteen modules are non-null.
     */
    private GoodreadsAppComponentImpl(AnalyticsModule analyticsModuleParam,
        AuthModule authModuleParam, AWSModule aWSModuleParam, KcaServiceModule kcaServiceModuleParam,
        FireStartupModule fireStartupModuleParam, AppModule appModuleParam,
        DatabaseModule databaseModuleParam, GlideModule glideModuleParam,
        StoreServiceModule storeServiceModuleParam, VolleyRequestModule volleyRequestModuleParam,
        WeblabModule weblabModuleParam, AdsModule adsModuleParam,
        GraphQLApolloClientModule graphQLApolloClientModuleParam, ArcusModule arcusModuleParam) {
      // Must stay the constructor's only step: every inject() overload, getter and getFactory()
      // reads provider fields that are null until initialize() returns.
      initialize(analyticsModuleParam, authModuleParam, aWSModuleParam, kcaServiceModuleParam, fireStartupModuleParam, appModuleParam, databaseModuleParam, glideModuleParam, storeServiceModuleParam, volleyRequestModuleParam, weblabModuleParam, adsModuleParam, graphQLApolloClientModuleParam, arcusModuleParam);
    }

    /**
     * Creates a new BaseFriendsFragment through its no-arg factory on each call and injects its
     * three fields. It is used only while a FriendAdapter is injected, so every adapter gets its
     * own new fragment object rather than an existing one.
     */
    private BaseFriendsFragment baseFriendsFragment() {
      return injectBaseFriendsFragment(BaseFriendsFragment_Factory.newInstance());
    }

    /**
     * Maps each worker class to the provider of its factory. The capacity of 6 matches the six
     * entries. If you add a worker, add both a put() and a matching factoryProvider, and raise the
     * size. Duplicate keys are rejected by MapBuilder when the map is built.
     */
    @SuppressWarnings("unchecked")
    private Map mapOfClassOfAndProviderOfChildWorkerFactory() {
      // getFactory() calls this every time, so each MyWorkerFactory gets its own map, but every
      // such map points at the same six factory providers.
      return MapBuilder.newMapBuilder(6).put(RefreshUserTargetingWorker.class, factoryProvider).put(PushNotificationWorker.class, factoryProvider2).put(AccountLinkChangeWorker.class, factoryProvider3).put(UpdateSecurityProviderWorker.class, factoryProvider4).put(UserBlockingWorker.class, factoryProvider5).put(ArcusConfigurationWorker.class, factoryProvider6).build();
    }

    /**
     * Assigns every provider field in dependency order. A factory's create() receives the current
     * value of each provider field passed to it, so using a field before its own assignment would
     * hand the factory a null provider that fails with NullPointerException when used. The order
     * of these statements, not the field declaration order, is what matters: the metrics factory,
     * third, needs the context assigned second. Almost every binding is wrapped in
     * DoubleCheck.provider, which makes it a lazily created, thread-safe singleton for this
     * component; the exceptions are noted at their steps.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AnalyticsModule analyticsModuleParam,
        final AuthModule authModuleParam, final AWSModule aWSModuleParam,
        final KcaServiceModule kcaServiceModuleParam, final FireStartupModule fireStartupModuleParam,
        final AppModule appModuleParam, final DatabaseModule databaseModuleParam,
        final GlideModule glideModuleParam, final StoreServiceModule storeServiceModuleParam,
        final VolleyRequestModule volleyRequestModuleParam, final WeblabModule weblabModuleParam,
        final AdsModule adsModuleParam, final GraphQLApolloClientModule graphQLApolloClientModuleParam,
        final ArcusModule arcusModuleParam) {
      // Needs only its module, so it can go first.
      this.provideExecutorServiceProvider = DoubleCheck.provider(AnalyticsModule_ProvideExecutorServiceFactory.create(analyticsModuleParam));
      // The context comes before anything that consumes it; nothing that needs a Context can be
      // wired earlier.
      this.provideAppContextProvider = DoubleCheck.provider(AppModule_ProvideAppContextFactory.create(appModuleParam));
      this.provideMetricsFactoryProvider = DoubleCheck.provider(AnalyticsModule_ProvideMetricsFactoryFactory.create(analyticsModuleParam, provideAppContextProvider));
      // Also needs the context, and is in turn needed by device identity, the opaque profile
      // fetcher and the social connection info provider below.
      this.providePreferenceManagerProvider = DoubleCheck.provider(AppModule_ProvidePreferenceManagerFactory.create(appModuleParam, provideAppContextProvider));
      // Takes both providers assigned just above.
      this.deviceIdentityProvider = DoubleCheck.provider(DeviceIdentity_Factory.create(providePreferenceManagerProvider, provideAppContextProvider));
      // Scoped, so MainActivity and the click stream reporter share one fetcher; its @Inject
      // preference manager is set as its members injector would set it.
      this.opaqueProfileFetcherProvider = DoubleCheck.provider((Provider<OpaqueProfileFetcher>) () -> {
        // Runs once per component: DoubleCheck calls this lambda only on the first get() and
        // caches the returned fetcher.
        OpaqueProfileFetcher fetcher = OpaqueProfileFetcher_Factory.newInstance();
        // The lambda reads this field when it runs, not when it is created; by then initialize()
        // has finished, so the read always finds a provider.
        fetcher.setPreferenceManager(providePreferenceManagerProvider.get());
        return fetcher;
      });
      // Needs only preferences besides its module.
      this.provideSocialConnectionInfoProvider = DoubleCheck.provider(AuthModule_ProvideSocialConnectionInfoProviderFactory.create(authModuleParam, providePreferenceManagerProvider));
      // Every one of its four inputs is assigned above; moving this statement earlier would pass
      // null for the fetcher or the identity.
      this.clickStreamReporterProvider = DoubleCheck.provider(ClickStreamReporter_Factory.create(provideMetricsFactoryProvider, deviceIdentityProvider, opaqueProfileFetcherProvider, provideSocialConnectionInfoProvider));
      this.provideFastMetricsReporterProvider = DoubleCheck.provider(AnalyticsModule_ProvideFastMetricsReporterFactory.create(analyticsModuleParam, provideAppContextProvider));
      // First get() also builds the analytics executor, the click stream reporter with its
      // context, metrics factory, preference manager, device identity, opaque profile fetcher and
      // social connection info, and the fast metrics reporter, unless another path already did.
      this.analyticsReporterProvider = DoubleCheck.provider(AnalyticsReporter_Factory.create(provideExecutorServiceProvider, clickStreamReporterProvider, provideFastMetricsReporterProvider));
      // Wraps AnalyticsReporter, so it must follow it.
      this.provideBundleSizeReporterProvider = DoubleCheck.provider(AppModule_ProvideBundleSizeReporterFactory.create(appModuleParam, analyticsReporterProvider));
      // Needs only the context.
      this.provideMAPAccountManagerProvider = DoubleCheck.provider(AuthModule_ProvideMAPAccountManagerFactory.create(authModuleParam, provideAppContextProvider));
      // Combines three providers assigned above; KcaService, the store path, ad fetching, Pinpoint
      // and two worker factories below depend on it.
      this.provideCurrentProfileProvider = DoubleCheck.provider(AuthModule_ProvideCurrentProfileProviderFactory.create(authModuleParam, provideMAPAccountManagerProvider, providePreferenceManagerProvider, provideSocialConnectionInfoProvider));
      // Needed next by the URL service, so it is assigned here rather than with the other
      // AppModule bindings.
      this.provideAppConfigProvider = DoubleCheck.provider(AppModule_ProvideAppConfigFactory.create(appModuleParam, provideAppContextProvider));
      this.provideGrokUrlServiceProvider = DoubleCheck.provider(KcaServiceModule_ProvideGrokUrlServiceFactory.create(kcaServiceModuleParam, provideAppContextProvider, provideAppConfigProvider));
      // Takes the app config as well as its module, and is the one step in this block left without
      // DoubleCheck.
      this.provideExecutorServiceProvider2 = KcaServiceModule_ProvideExecutorServiceFactory.create(kcaServiceModuleParam, provideAppConfigProvider);
      // Needs AnalyticsReporter and device identity, so it has to come after the analytics block.
      this.provideWeblabManagerProvider = DoubleCheck.provider(WeblabModule_ProvideWeblabManagerFactory.create(weblabModuleParam, provideAppContextProvider, deviceIdentityProvider, providePreferenceManagerProvider, analyticsReporterProvider));
      // Takes five providers, including the weblab manager just assigned. The request queue, the
      // volley request service and therefore KcaService and StoreService, and AuthenticationType
      // are all wired on top of it below.
      this.provideAuthenticatedHttpStackProvider = DoubleCheck.provider(AuthModule_ProvideAuthenticatedHttpStackFactory.create(authModuleParam, provideAppContextProvider, provideCurrentProfileProvider, deviceIdentityProvider, provideWeblabManagerProvider, analyticsReporterProvider));
      this.provideRequestQueueProvider = DoubleCheck.provider(VolleyRequestModule_ProvideRequestQueueFactory.create(volleyRequestModuleParam, provideAppContextProvider, provideAuthenticatedHttpStackProvider));
      // Debug config from the context; its only consumer is the volley request service.
      this.provideDebugAppConfigProvider = DoubleCheck.provider(AppModule_ProvideDebugAppConfigFactory.create(appModuleParam, provideAppContextProvider));
      // Combines the request queue and the debug config.
      this.provideVolleyRequestServiceProvider = DoubleCheck.provider(VolleyRequestModule_ProvideVolleyRequestServiceFactory.create(volleyRequestModuleParam, provideRequestQueueProvider, provideDebugAppConfigProvider));
      // Needs only the current profile provider.
      this.provideRequestFactoryProvider = DoubleCheck.provider(VolleyRequestModule_ProvideRequestFactoryFactory.create(volleyRequestModuleParam, provideCurrentProfileProvider));
      // Needs no provider inputs, only its module.
      this.provideGrokResponseProcessorProvider = DoubleCheck.provider(KcaServiceModule_ProvideGrokResponseProcessorFactory.create(kcaServiceModuleParam));
      // Takes nine providers. A first get() can therefore build the whole HTTP chain, volley
      // request service to request queue to authenticated stack to weblab manager to
      // AnalyticsReporter, plus the URL service, its executor, the request factory and the
      // response processor.
      this.provideKcaServiceProvider = DoubleCheck.provider(KcaServiceModule_ProvideKcaServiceFactory.create(kcaServiceModuleParam, provideAppContextProvider, provideCurrentProfileProvider, provideGrokUrlServiceProvider, provideExecutorServiceProvider2, provideVolleyRequestServiceProvider, provideRequestFactoryProvider, provideGrokResponseProcessorProvider, provideAppConfigProvider, analyticsReporterProvider));
      // Needs KcaService, so it must follow it.
      this.userTargetingFetcherProvider = DoubleCheck.provider(UserTargetingFetcher_Factory.create(provideCurrentProfileProvider, analyticsReporterProvider, provideKcaServiceProvider));
      // Also sits on KcaService, plus analytics, context and app config.
      this.provideSiriusGraphQLApolloClientProvider = DoubleCheck.provider(GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory.create(graphQLApolloClientModuleParam, provideKcaServiceProvider, analyticsReporterProvider, provideAppContextProvider, provideAppConfigProvider));
      this.newsfeedAdRepositoryProvider = DoubleCheck.provider(NewsfeedAdRepository_Factory.create());
      this.provideExecutorServiceProvider3 = DoubleCheck.provider(AdsModule_ProvideExecutorServiceFactory.create(adsModuleParam));
      // Takes seven providers, including the repository and ads executor just assigned and user
      // targeting from above.
      this.newsfeedAdFetcherProvider = DoubleCheck.provider(NewsfeedAdFetcher_Factory.create(userTargetingFetcherProvider, provideKcaServiceProvider, provideCurrentProfileProvider, providePreferenceManagerProvider, analyticsReporterProvider, newsfeedAdRepositoryProvider, provideExecutorServiceProvider3));
      // Receives the same repository provider as the fetcher, hence the same repository object.
      this.newsfeedAdPlacerProvider = DoubleCheck.provider(NewsfeedAdPlacer_Factory.create(analyticsReporterProvider, newsfeedAdFetcherProvider, newsfeedAdRepositoryProvider));
      this.provideTokenCacheHelperProvider = DoubleCheck.provider(StoreServiceModule_ProvideTokenCacheHelperFactory.create(storeServiceModuleParam, provideAppContextProvider, provideCurrentProfileProvider));
      // Reuses the volley request service singleton that KcaService was given, together with the
      // token cache helper just assigned.
      this.provideStoreServiceProvider = DoubleCheck.provider(StoreServiceModule_ProvideStoreServiceFactory.create(storeServiceModuleParam, provideAppContextProvider, provideTokenCacheHelperProvider, provideVolleyRequestServiceProvider, provideCurrentProfileProvider));
      this.scannedBooksDalProvider = DoubleCheck.provider(ScannedBooksDal_Factory.create(providePreferenceManagerProvider));
      // Grok database from its module alone, with no provider inputs.
      this.provideGrokDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvideGrokDatabaseFactory.create(databaseModuleParam));
      this.provideImageDownloaderProvider = DoubleCheck.provider(GlideModule_ProvideImageDownloaderFactory.create(glideModuleParam));
      this.provideStartupCheckerProvider = DoubleCheck.provider(FireStartupModule_ProvideStartupCheckerFactory.create(fireStartupModuleParam));
      this.provideUnconnectedUserFlowProvider = DoubleCheck.provider(FireStartupModule_ProvideUnconnectedUserFlowFactory.create(fireStartupModuleParam));
      // Unscoped permissions checker built from the context; see its field for why this costs a
      // single call.
      this.providePermissionsCheckerProvider = AppModule_ProvidePermissionsCheckerFactory.create(appModuleParam, provideAppContextProvider);
      // Takes preferences and that unscoped checker provider.
      this.webviewFileChooserHandlerProvider = DoubleCheck.provider(WebviewFileChooserHandler_Factory.create(providePreferenceManagerProvider, providePermissionsCheckerProvider));
      // Derived from the authenticated HTTP stack assigned earlier.
      this.getAuthenticationTypeProvider = DoubleCheck.provider(AuthModule_GetAuthenticationTypeFactory.create(authModuleParam, provideAuthenticatedHttpStackProvider));
      // Flow over the MAP account manager; consumed only by MainActivity.
      this.provideMapAccountManagerFlowProvider = DoubleCheck.provider(AuthModule_ProvideMapAccountManagerFlowFactory.create(authModuleParam, provideMAPAccountManagerProvider));
      this.provideAWSConfigurationProvider = DoubleCheck.provider(AWSModule_ProvideAWSConfigurationFactory.create(aWSModuleParam, provideAppContextProvider));
      // AWS mobile client from the context, the configuration just assigned and AnalyticsReporter.
      this.provideAWSMobileClientProvider = DoubleCheck.provider(AWSModule_ProvideAWSMobileClientFactory.create(aWSModuleParam, provideAppContextProvider, provideAWSConfigurationProvider, analyticsReporterProvider));
      // Needs both the configuration and the mobile client, so it comes third in the AWS chain.
      this.providePinpointManagerProvider = DoubleCheck.provider(AWSModule_ProvidePinpointManagerFactory.create(aWSModuleParam, provideAppContextProvider, provideAWSConfigurationProvider, provideAWSMobileClientProvider, analyticsReporterProvider));
      this.providePinpointManagerFlowProvider = DoubleCheck.provider(AWSModule_ProvidePinpointManagerFlowFactory.create(aWSModuleParam, providePinpointManagerProvider));
      // Needs the current profile provider, AnalyticsReporter and the Pinpoint manager.
      this.providePinpointInitializerProvider = DoubleCheck.provider(AWSModule_ProvidePinpointInitializerFactory.create(aWSModuleParam, provideCurrentProfileProvider, analyticsReporterProvider, providePinpointManagerProvider));
      this.providePinpointInitializerFlowProvider = DoubleCheck.provider(AWSModule_ProvidePinpointInitializerFlowFactory.create(aWSModuleParam, providePinpointInitializerProvider));
      // Assigned before the dynamic config source even though their fields are declared the other
      // way round, because the source's factory takes this provider.
      this.provideRemoteConfigurationManagerProvider = DoubleCheck.provider(ArcusModule_ProvideRemoteConfigurationManagerFactory.create(arcusModuleParam, provideAppContextProvider));
      this.provideDynamicConfigSourceProvider = DoubleCheck.provider(ArcusModule_ProvideDynamicConfigSourceFactory.create(arcusModuleParam, provideRemoteConfigurationManagerProvider));
      // Built from the current profile provider, analytics, context and config; unlike the Sirius
      // client it does not take KcaService.
      this.provideMobileGraphQLApolloClientProvider = DoubleCheck.provider(GraphQLApolloClientModule_ProvideMobileGraphQLApolloClientFactory.create(graphQLApolloClientModuleParam, provideCurrentProfileProvider, analyticsReporterProvider, provideAppContextProvider, provideAppConfigProvider));
      // Worker factories are wired last because they draw on providers from every part of the
      // graph. Each is given scoped providers, so every worker's dependencies resolve to the same
      // singletons the UI receives.
      this.factoryProvider = RefreshUserTargetingWorker_Factory_Factory.create(userTargetingFetcherProvider, newsfeedAdFetcherProvider, newsfeedAdRepositoryProvider, providePreferenceManagerProvider, analyticsReporterProvider);
      // Takes both the Pinpoint manager and initializer, the same instances the ADM message
      // handlers receive.
      this.factoryProvider2 = PushNotificationWorker_Factory_Factory.create(provideCurrentProfileProvider, provideKcaServiceProvider, analyticsReporterProvider, providePinpointManagerProvider, providePreferenceManagerProvider, providePinpointInitializerProvider);
      this.factoryProvider3 = AccountLinkChangeWorker_Factory_Factory.create(provideCurrentProfileProvider, analyticsReporterProvider);
      this.factoryProvider4 = UpdateSecurityProviderWorker_Factory_Factory.create(analyticsReporterProvider);
      // Its Sirius client provider sits on KcaService, so resolving it builds KcaService if
      // nothing has yet.
      this.factoryProvider5 = UserBlockingWorker_Factory_Factory.create(provideSiriusGraphQLApolloClientProvider, analyticsReporterProvider);
      // Gets the same remote configuration manager provider as the dynamic config source.
      this.factoryProvider6 = ArcusConfigurationWorker_Factory_Factory.create(provideRemoteConfigurationManagerProvider, analyticsReporterProvider);
    }

    /**
     * Each inject() overload forwards to a private helper that sets fields and returns the
     * instance; the return value is dropped here. Java chooses the overload from the argument's
     * static type, so an object passed as one of its supertypes only gets that supertype's fields.
     */
    @Override
    public void inject(AuthorBooksFragment authorBooksFragment) {
      injectAuthorBooksFragment(authorBooksFragment);
    }

    @Override
    public void inject(AuthorBooksVerticalSection authorBooksVerticalSection) {
      injectAuthorBooksVerticalSection(authorBooksVerticalSection);
    }

    @Override
    public void inject(AuthorInfoSection authorInfoSection) {
      injectAuthorInfoSection(authorInfoSection);
    }

    @Override
    public void inject(FriendsSection friendsSection) {
      injectFriendsSection(friendsSection);
    }

    @Override
    public void inject(FriendRequestsSection friendRequestsSection) {
      injectFriendRequestsSection(friendRequestsSection);
    }

    /**
     * A FeedSection passed as a BaseFeedSection would reach the BaseFeedSection overload and miss
     * its newsfeed ad placer.
     */
    @Override
    public void inject(FeedSection feedSection) {
      injectFeedSection(feedSection);
    }

    @Override
    public void inject(ProfileBooksSection profileBooksSection) {
      injectProfileBooksSection(profileBooksSection);
    }

    @Override
    public void inject(ProfileInfoSection profileInfoSection) {
      injectProfileInfoSection(profileInfoSection);
    }

    @Override
    public void inject(RecommendationsFragment recommendationsFragment) {
      injectRecommendationsFragment(recommendationsFragment);
    }

    @Override
    public void inject(SamplesDownloadFragment samplesDownloadFragment) {
      injectSamplesDownloadFragment(samplesDownloadFragment);
    }

    @Override
    public void inject(MessageListSection messageListSection) {
      injectMessageListSection(messageListSection);
    }

    @Override
    public void inject(MessagesFragment messagesFragment) {
      injectMessagesFragment(messagesFragment);
    }

    @Override
    public void inject(SearchFragment searchFragment) {
      injectSearchFragment(searchFragment);
    }

    @Override
    public void inject(SplashActivity splashActivity) {
      injectSplashActivity(splashActivity);
    }

    /**
     * Sets the five BaseActivity fields. SplashActivity, MainActivity, NewUserActivity and
     * ShelverActivity repeat those five calls in their own helpers, and ReportingActivity reuses
     * this helper.
     */
    @Override
    public void inject(BaseActivity baseActivity) {
      injectBaseActivity(baseActivity);
    }

    /**
     * Gets the five BaseActivity fields through the shared helper, then bundleSizeReporter is
     * assigned straight to the field. ReportingActivity lives in another package, so that field
     * has to be public for this statement to compile.
     */
    @Override
    public void inject(ReportingActivity reportingActivity) {
      injectBaseActivity(reportingActivity);
      reportingActivity.bundleSizeReporter = provideBundleSizeReporterProvider.get();
    }

    @Override
    public void inject(SetupActivity setupActivity) {
      // One combined call sets six values by position, so the argument order must match the
      // parameter order of SetupActivity_MembersInjector.inject. The database provider is raw, so
      // its value is cast here; a different bound type would throw ClassCastException during
      // injection.
      SetupActivity_MembersInjector.inject(setupActivity, provideCurrentProfileProvider.get(),
          provideAppConfigProvider.get(), provideKcaServiceProvider.get(), providePreferenceManagerProvider.get(),
          provideStoreServiceProvider.get(), (GrokDatabase) provideGrokDatabaseProvider.get());
    }

    @Override
    public void inject(AccountLinkChangeService accountLinkChangeService) {
      // AccountLinkChangeService receives only the current profile provider, set directly through
      // its members-injector helper.
      AccountLinkChangeService_MembersInjector.injectCurrentProfileProvider(accountLinkChangeService,
          provideCurrentProfileProvider.get());
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(SignedOutWebviewActivity signedOutWebviewActivity) {
      injectSignedOutWebviewActivity(signedOutWebviewActivity);
    }

    @Override
    public void inject(NewUserActivity newUserActivity) {
      injectNewUserActivity(newUserActivity);
    }

    @Override
    public void inject(FeedSectionedFragment feedSectionedFragment) {
      injectFeedSectionedFragment(feedSectionedFragment);
    }

    /**
     * ProfileFeedSection has its own overload that sets the same four fields.
     */
    @Override
    public void inject(BaseFeedSection baseFeedSection) {
      injectBaseFeedSection(baseFeedSection);
    }

    @Override
    public void inject(ProfileFeedSection profileFeedSection) {
      injectProfileFeedSection(profileFeedSection);
    }

    @Override
    public void inject(FeedWelcomeSection feedWelcomeSection) {
      injectFeedWelcomeSection(feedWelcomeSection);
    }

    @Override
    public void inject(BookSectionListFragment bookSectionListFragment) {
      injectBookSectionListFragment(bookSectionListFragment);
    }

    @Override
    public void inject(BookViewPagerSection bookViewPagerSection) {
      injectBookViewPagerSection(bookViewPagerSection);
    }

    @Override
    public void inject(BookStatusSection bookStatusSection) {
      injectBookStatusSection(bookStatusSection);
    }

    @Override
    public void inject(BookSelfReviewSection bookSelfReviewSection) {
      injectBookSelfReviewSection(bookSelfReviewSection);
    }

    @Override
    public void inject(BookReadersAlsoEnjoyedSection bookReadersAlsoEnjoyedSection) {
      injectBookReadersAlsoEnjoyedSection(bookReadersAlsoEnjoyedSection);
    }

    @Override
    public void inject(BookPopoverDialog bookPopoverDialog) {
      injectBookPopoverDialog(bookPopoverDialog);
    }

    @Override
    public void inject(BannerAd bannerAd) {
      injectBannerAd(bannerAd);
    }

    @Override
    public void inject(ReviewSection reviewSection) {
      injectReviewSection(reviewSection);
    }

    @Override
    public void inject(ReviewAutoPaginatingSection reviewAutoPaginatingSection) {
      injectReviewAutoPaginatingSection(reviewAutoPaginatingSection);
    }

    @Override
    public void inject(BookBuyPreviewSection bookBuyPreviewSection) {
      injectBookBuyPreviewSection(bookBuyPreviewSection);
    }

    @Override
    public void inject(WriteReviewFragment writeReviewFragment) {
      injectWriteReviewFragment(writeReviewFragment);
    }

    @Override
    public void inject(MessagesThreadSection messagesThreadSection) {
      injectMessagesThreadSection(messagesThreadSection);
    }

    @Override
    public void inject(WtrAndRatingWidget wtrAndRatingWidget) {
    }

    @Override
    public void inject(GenreSelectionFragment genreSelectionFragment) {
      injectGenreSelectionFragment(genreSelectionFragment);
    }

    @Override
    public void inject(ScannerMainFragment scannerMainFragment) {
      injectScannerMainFragment(scannerMainFragment);
    }

    @Override
    public void inject(ScannerFragment scannerFragment) {
      injectScannerFragment(scannerFragment);
    }

    @Override
    public void inject(BookChooserDialogFragment bookChooserDialogFragment) {
      injectBookChooserDialogFragment(bookChooserDialogFragment);
    }

    @Override
    public void inject(NotificationCenterFragment notificationCenterFragment) {
      injectNotificationCenterFragment(notificationCenterFragment);
    }

    @Override
    public void inject(FriendRequestAdapter friendRequestAdapter) {
      injectFriendRequestAdapter(friendRequestAdapter);
    }

    @Override
    public void inject(PeopleTabbedFragment peopleTabbedFragment) {
      injectPeopleTabbedFragment(peopleTabbedFragment);
    }

    @Override
    public void inject(FriendsTabSection friendsTabSection) {
      injectFriendsTabSection(friendsTabSection);
    }

    @Override
    public void inject(FriendAdapter friendAdapter) {
      injectFriendAdapter(friendAdapter);
    }

    @Override
    public void inject(FriendsFollowingAdapter friendsFollowingAdapter) {
      injectFriendsFollowingAdapter(friendsFollowingAdapter);
    }

    @Override
    public void inject(FollowerAdapter followerAdapter) {
      injectFollowerAdapter(followerAdapter);
    }

    @Override
    public void inject(AbstractSocialTabSection abstractSocialTabSection) {
      injectAbstractSocialTabSection(abstractSocialTabSection);
    }

    @Override
    public void inject(NewTopicFragment newTopicFragment) {
      injectNewTopicFragment(newTopicFragment);
    }

    @Override
    public void inject(ReadersToFollowSection readersToFollowSection) {
      injectReadersToFollowSection(readersToFollowSection);
    }

    @Override
    public void inject(ShareMethodsFragment shareMethodsFragment) {
      injectShareMethodsFragment(shareMethodsFragment);
    }

    @Override
    public void inject(ShareBookSection shareBookSection) {
      injectShareBookSection(shareBookSection);
    }

    @Override
    public void inject(MyChallengeSectionedFragment myChallengeSectionedFragment) {
      injectMyChallengeSectionedFragment(myChallengeSectionedFragment);
    }

    @Override
    public void inject(MyPastChallengeSectionedFragment myPastChallengeSectionedFragment) {
      injectMyPastChallengeSectionedFragment(myPastChallengeSectionedFragment);
    }

    @Override
    public void inject(FriendsPastChallengeSectionedFragment friendsPastChallengeSectionedFragment) {
      injectFriendsPastChallengeSectionedFragment(friendsPastChallengeSectionedFragment);
    }

    @Override
    public void inject(FriendsChallengeSectionedFragment friendsChallengeSectionedFragment) {
      injectFriendsChallengeSectionedFragment(friendsChallengeSectionedFragment);
    }

    @Override
    public void inject(FriendsChallengeSection friendsChallengeSection) {
      injectFriendsChallengeSection(friendsChallengeSection);
    }

    @Override
    public void inject(ChallengeStartSection challengeStartSection) {
      injectChallengeStartSection(challengeStartSection);
    }

    @Override
    public void inject(ChallengeBooksSection challengeBooksSection) {
      injectChallengeBooksSection(challengeBooksSection);
    }

    @Override
    public void inject(EditChallengeFragment editChallengeFragment) {
      injectEditChallengeFragment(editChallengeFragment);
    }

    @Override
    public void inject(WebViewFragment webViewFragment) {
      injectWebViewFragment(webViewFragment);
    }

    @Override
    public void inject(SettingsAndSupportFragment settingsAndSupportFragment) {
      injectSettingsAndSupportFragment(settingsAndSupportFragment);
    }

    @Override
    public void inject(PreviewRecommendBookFragment previewRecommendBookFragment) {
      injectPreviewRecommendBookFragment(previewRecommendBookFragment);
    }

    @Override
    public void inject(InviteFriendsSection inviteFriendsSection) {
      injectInviteFriendsSection(inviteFriendsSection);
    }

    @Override
    public void inject(GroupMemberSection groupMemberSection) {
      injectGroupMemberSection(groupMemberSection);
    }

    @Override
    public void inject(GroupsListSection groupsListSection) {
      injectGroupsListSection(groupsListSection);
    }

    @Override
    public void inject(ProfileGroupsSection profileGroupsSection) {
      injectProfileGroupsSection(profileGroupsSection);
    }

    @Override
    public void inject(GroupFolderSection groupFolderSection) {
      injectGroupFolderSection(groupFolderSection);
    }

    @Override
    public void inject(GroupTopicsSectionListFragment groupTopicsSectionListFragment) {
      injectGroupTopicsSectionListFragment(groupTopicsSectionListFragment);
    }

    @Override
    public void inject(InviteFriendsEmptyStateSection inviteFriendsEmptyStateSection) {
      injectInviteFriendsEmptyStateSection(inviteFriendsEmptyStateSection);
    }

    /**
     * Nothing in build() injects MyApplication; its fields are set only when this overload is
     * called.
     */
    @Override
    public void inject(MyApplication myApplication) {
      injectMyApplication(myApplication);
    }

    @Override
    public void inject(UnlinkedCheck unlinkedCheck) {
      injectUnlinkedCheck(unlinkedCheck);
    }

    @Override
    public void inject(TopicListAdapter topicListAdapter) {
      injectTopicListAdapter(topicListAdapter);
    }

    @Override
    public void inject(TopicPostsFragment topicPostsFragment) {
      injectTopicPostsFragment(topicPostsFragment);
    }

    @Override
    public void inject(ContactsListSection contactsListSection) {
      injectContactsListSection(contactsListSection);
    }

    @Override
    public void inject(GoodreadsContactsAdapter goodreadsContactsAdapter) {
      injectGoodreadsContactsAdapter(goodreadsContactsAdapter);
    }

    @Override
    public void inject(FindFriendsFragment findFriendsFragment) {
      injectFindFriendsFragment(findFriendsFragment);
    }

    @Override
    public void inject(BookProgressFragment bookProgressFragment) {
      injectBookProgressFragment(bookProgressFragment);
    }

    @Override
    public void inject(AddUpdateDialog addUpdateDialog) {
      injectAddUpdateDialog(addUpdateDialog);
    }

    @Override
    public void inject(SelectContactsListSection selectContactsListSection) {
      injectSelectContactsListSection(selectContactsListSection);
    }

    @Override
    public void inject(PrivacyWarningManager privacyWarningManager) {
      injectPrivacyWarningManager(privacyWarningManager);
    }

    @Override
    public void inject(BookMyHistorySection bookMyHistorySection) {
      injectBookMyHistorySection(bookMyHistorySection);
    }

    @Override
    public void inject(NotificationsSection notificationsSection) {
      injectNotificationsSection(notificationsSection);
    }

    @Override
    public void inject(NotificationContainerBuilder notificationContainerBuilder) {
      injectNotificationContainerBuilder(notificationContainerBuilder);
    }

    @Override
    public void inject(ReadDatePickerDialogFragment readDatePickerDialogFragment) {
      injectReadDatePickerDialogFragment(readDatePickerDialogFragment);
    }

    @Override
    public void inject(ReadDateAutopaginatingSection readDateAutopaginatingSection) {
      injectReadDateAutopaginatingSection(readDateAutopaginatingSection);
    }

    @Override
    public void inject(NoPermissionSection noPermissionSection) {
      injectNoPermissionSection(noPermissionSection);
    }

    @Override
    public void inject(BookShelvesSection bookShelvesSection) {
      injectBookShelvesSection(bookShelvesSection);
    }

    @Override
    public void inject(ShelvesAndTagsSection shelvesAndTagsSection) {
      injectShelvesAndTagsSection(shelvesAndTagsSection);
    }

    @Override
    public void inject(BooksOnShelfSectionListFragment booksOnShelfSectionListFragment) {
      injectBooksOnShelfSectionListFragment(booksOnShelfSectionListFragment);
    }

    @Override
    public void inject(BooksOnShelfSection booksOnShelfSection) {
      injectBooksOnShelfSection(booksOnShelfSection);
    }

    @Override
    public void inject(BooksOnShelfAdapter booksOnShelfAdapter) {
      injectBooksOnShelfAdapter(booksOnShelfAdapter);
    }

    @Override
    public void inject(BooksOnShelfHeaderSection booksOnShelfHeaderSection) {
      injectBooksOnShelfHeaderSection(booksOnShelfHeaderSection);
    }

    @Override
    public void inject(ShelfSortOptionPicker shelfSortOptionPicker) {
      injectShelfSortOptionPicker(shelfSortOptionPicker);
    }

    @Override
    public void inject(ShelverActivity shelverActivity) {
      injectShelverActivity(shelverActivity);
    }

    @Override
    public void inject(ReadingActivitySection readingActivitySection) {
      injectReadingActivitySection(readingActivitySection);
    }

    @Override
    public void inject(FeaturedContentSection featuredContentSection) {
      injectFeaturedContentSection(featuredContentSection);
    }

    @Override
    public void inject(LanguagePickerDialogFragment languagePickerDialogFragment) {
      injectLanguagePickerDialogFragment(languagePickerDialogFragment);
    }

    @Override
    public void inject(ListopiaPopularListsSection listopiaPopularListsSection) {
      injectListopiaPopularListsSection(listopiaPopularListsSection);
    }

    @Override
    public void inject(ListopiaFeaturedListsEntryPointSection listopiaFeaturedListsEntryPointSection) {
      injectListopiaFeaturedListsEntryPointSection(listopiaFeaturedListsEntryPointSection);
    }

    @Override
    public void inject(ListopiaListsByBookEntryPointSection listopiaListsByBookEntryPointSection) {
      injectListopiaListsByBookEntryPointSection(listopiaListsByBookEntryPointSection);
    }

    @Override
    public void inject(ListopiaListsByBookSection listopiaListsByBookSection) {
      injectListopiaListsByBookSection(listopiaListsByBookSection);
    }

    @Override
    public void inject(ListopiaListsByTagSection listopiaListsByTagSection) {
      injectListopiaListsByTagSection(listopiaListsByTagSection);
    }

    @Override
    public void inject(ListopiaListsByTagEntrypointSection listopiaListsByTagEntrypointSection) {
      injectListopiaListsByTagEntrypointSection(listopiaListsByTagEntrypointSection);
    }

    @Override
    public void inject(BookListSection bookListSection) {
      injectBookListSection(bookListSection);
    }

    /**
     * Only the nested ConnectionTest class is injected, not ActionTaskService itself.
     */
    @Override
    public void inject(ActionTaskService.ConnectionTest connectionTest) {
      injectConnectionTest(connectionTest);
    }

    @Override
    public void inject(KcpApiRequestBuilder kcpApiRequestBuilder) {
      injectKcpApiRequestBuilder(kcpApiRequestBuilder);
    }

    @Override
    public void inject(PiggybackKcaService piggybackKcaService) {
      injectPiggybackKcaService(piggybackKcaService);
    }

    @Override
    public void inject(CreateTagOrShelfDialogFragment createTagOrShelfDialogFragment) {
      injectCreateTagOrShelfDialogFragment(createTagOrShelfDialogFragment);
    }

    @Override
    public void inject(SectionListFragment sectionListFragment) {
      injectSectionListFragment(sectionListFragment);
    }

    @Override
    public void inject(BookSeriesListSection bookSeriesListSection) {
      injectBookSeriesListSection(bookSeriesListSection);
    }

    @Override
    public void inject(BannerAdSection bannerAdSection) {
      injectBannerAdSection(bannerAdSection);
    }

    @Override
    public void inject(UnlinkOrDeregistrationBroadcastReceiver unlinkOrDeregistrationBroadcastReceiver) {
      injectUnlinkOrDeregistrationBroadcastReceiver(unlinkOrDeregistrationBroadcastReceiver);
    }

    @Override
    public void inject(RnRBaseFragment rnRBaseFragment) {
      injectRnRBaseFragment(rnRBaseFragment);
    }

    /**
     * Injects an existing fragment, whereas baseFriendsFragment() above creates a new one for
     * FriendAdapter; both paths use the same helper.
     */
    @Override
    public void inject(BaseFriendsFragment baseFriendsFragment) {
      injectBaseFriendsFragment(baseFriendsFragment);
    }

    @Override
    public void inject(EditTagOrShelfDialogFragment editTagOrShelfDialogFragment) {
      injectEditTagOrShelfDialogFragment(editTagOrShelfDialogFragment);
    }

    @Override
    public void inject(ForgotPasswordTextView forgotPasswordTextView) {
      injectForgotPasswordTextView(forgotPasswordTextView);
    }

    @Override
    public void inject(PageMetricBuilder pageMetricBuilder) {
      injectPageMetricBuilder(pageMetricBuilder);
    }

    @Override
    public void inject(PastChallengesYearSection pastChallengesYearSection) {
      injectPastChallengesYearSection(pastChallengesYearSection);
    }

    @Override
    public void inject(SelfReviewDetailUserRatingSection selfReviewDetailUserRatingSection) {
      injectSelfReviewDetailUserRatingSection(selfReviewDetailUserRatingSection);
    }

    @Override
    public void inject(SelfReviewDetailBookInfoSection selfReviewDetailBookInfoSection) {
      injectSelfReviewDetailBookInfoSection(selfReviewDetailBookInfoSection);
    }

    @Override
    public void inject(SelfReviewDetailSocialStatsSection selfReviewDetailSocialStatsSection) {
      injectSelfReviewDetailSocialStatsSection(selfReviewDetailSocialStatsSection);
    }

    @Override
    public void inject(SelfReviewDetailCommentsSection selfReviewDetailCommentsSection) {
      injectSelfReviewDetailCommentsSection(selfReviewDetailCommentsSection);
    }

    @Override
    public void inject(SelfReviewDetailFragment selfReviewDetailFragment) {
      injectSelfReviewDetailFragment(selfReviewDetailFragment);
    }

    @Override
    public void inject(ScannedHistorySectionListFragment scannedHistorySectionListFragment) {
      injectScannedHistorySectionListFragment(scannedHistorySectionListFragment);
    }

    @Override
    public void inject(ScannedHistorySection scannedHistorySection) {
      injectScannedHistorySection(scannedHistorySection);
    }

    @Override
    public void inject(MyBooksReadingChallengeSection myBooksReadingChallengeSection) {
      injectMyBooksReadingChallengeSection(myBooksReadingChallengeSection);
    }

    @Override
    public void inject(ChallengeCardSection challengeCardSection) {
      injectChallengeCardSection(challengeCardSection);
    }

    @Override
    public void inject(InternalKCARouteActivity internalKCARouteActivity) {
      injectInternalKCARouteActivity(internalKCARouteActivity);
    }

    @Override
    public void inject(AddProgressUpdateSection addProgressUpdateSection) {
      injectAddProgressUpdateSection(addProgressUpdateSection);
    }

    @Override
    public void inject(ShelverShelvesAndTagsSection shelverShelvesAndTagsSection) {
      injectShelverShelvesAndTagsSection(shelverShelvesAndTagsSection);
    }

    @Override
    public void inject(ShelverSectionListFragment shelverSectionListFragment) {
      injectShelverSectionListFragment(shelverSectionListFragment);
    }

    @Override
    public void inject(EditTagOrShelfPresenter editTagOrShelfPresenter) {
      injectEditTagOrShelfPresenter(editTagOrShelfPresenter);
    }

    @Override
    public void inject(EnterReportingReasonSection enterReportingReasonSection) {
      injectEnterReportingReasonSection(enterReportingReasonSection);
    }

    @Override
    public void inject(ContentReportingHeaderSection contentReportingHeaderSection) {
      injectContentReportingHeaderSection(contentReportingHeaderSection);
    }

    @Override
    public void inject(ReviewActivitySection reviewActivitySection) {
      injectReviewActivitySection(reviewActivitySection);
    }

    @Override
    public void inject(ReviewActivityCommentsSection reviewActivityCommentsSection) {
      injectReviewActivityCommentsSection(reviewActivityCommentsSection);
    }

    @Override
    public void inject(BookOneClickBuyHeadlessFragment bookOneClickBuyHeadlessFragment) {
      injectBookOneClickBuyHeadlessFragment(bookOneClickBuyHeadlessFragment);
    }

    /**
     * The two ADM message handlers have separate overloads but receive identical Pinpoint and
     * analytics instances.
     */
    @Override
    public void inject(MyADMMessageHandler myADMMessageHandler) {
      injectMyADMMessageHandler(myADMMessageHandler);
    }

    @Override
    public void inject(MyADMLegacyMessageHandler myADMLegacyMessageHandler) {
      injectMyADMLegacyMessageHandler(myADMLegacyMessageHandler);
    }

    @Override
    public void inject(PinpointDeepLinkActivity pinpointDeepLinkActivity) {
      injectPinpointDeepLinkActivity(pinpointDeepLinkActivity);
    }

    @Override
    public void inject(FireDeprecationActivity fireDeprecationActivity) {
      injectFireDeprecationActivity(fireDeprecationActivity);
    }

    /**
     * Getters return the scoped singleton, building it and anything it needs on the first call
     * from any path; later calls and inject() overloads return the same object.
     */
    @Override
    public KcaService getKcaService() {
      return provideKcaServiceProvider.get();
    }

    @Override
    public AnalyticsReporter getAnalyticsReporter() {
      return analyticsReporterProvider.get();
    }

    @Override
    public StoreService getStoreService() {
      return provideStoreServiceProvider.get();
    }

    @Override
    public SiriusApolloClient getSiriusApolloClient() {
      return provideSiriusGraphQLApolloClientProvider.get();
    }

    @Override
    public ICurrentProfileProvider getCurrentProfileProvider() {
      return provideCurrentProfileProvider.get();
    }

    @Override
    public ImageDownloader getImageDownloader() {
      return provideImageDownloaderProvider.get();
    }

    /**
     * Creates a new MyWorkerFactory on every call, each around a freshly built map of the same six
     * factory providers.
     */
    @Override
    public MyWorkerFactory getFactory() {
      return new MyWorkerFactory(mapOfClassOfAndProviderOfChildWorkerFactory());
    }

    /**
     * The same PreferenceManager instance that the injected classes hold.
     */
    @Override
    public PreferenceManager getPreferenceManager() {
      return providePreferenceManagerProvider.get();
    }

    /**
     * Only the bundle size reporter; its first get() also builds AnalyticsReporter if no earlier
     * injection did.
     */
    private AuthorBooksFragment injectAuthorBooksFragment(AuthorBooksFragment instance) {
      AuthorBooksFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * The user targeting fetcher reaches through KcaService, so the first injection that reads it
     * also builds KcaService and its whole HTTP chain.
     */
    private AuthorBooksVerticalSection injectAuthorBooksVerticalSection(
        AuthorBooksVerticalSection instance) {
      AuthorBooksVerticalSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      AuthorBooksVerticalSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      AuthorBooksVerticalSection_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      return instance;
    }

    private AuthorInfoSection injectAuthorInfoSection(AuthorInfoSection instance) {
      AuthorInfoSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      AuthorInfoSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private FriendsSection injectFriendsSection(FriendsSection instance) {
      FriendsSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider plus the shared preference manager.
     */
    private FriendRequestsSection injectFriendRequestsSection(FriendRequestsSection instance) {
      FriendRequestsSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      FriendRequestsSection_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      return instance;
    }

    /**
     * Superclass fields first, the four BaseFeedSection values, then FeedSection's own newsfeed ad
     * placer, whose first get() builds the ad fetcher, the shared ad repository and the ads
     * executor.
     */
    private FeedSection injectFeedSection(FeedSection instance) {
      BaseFeedSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseFeedSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      BaseFeedSection_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      BaseFeedSection_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      FeedSection_MembersInjector.injectNewsfeedAdPlacer(instance, newsfeedAdPlacerProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private ProfileBooksSection injectProfileBooksSection(ProfileBooksSection instance) {
      ProfileBooksSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Four fields, including the app config and the Sirius client, whose first get() builds
     * KcaService.
     */
    private ProfileInfoSection injectProfileInfoSection(ProfileInfoSection instance) {
      ProfileInfoSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ProfileInfoSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ProfileInfoSection_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      ProfileInfoSection_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      return instance;
    }

    /**
     * Its RnRBaseFragment field first, then debugReporter, which receives the AnalyticsReporter
     * singleton.
     */
    private RecommendationsFragment injectRecommendationsFragment(RecommendationsFragment instance) {
      RnRBaseFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      RecommendationsFragment_MembersInjector.injectDebugReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * debugReporter also receives AnalyticsReporter. The store service's first get() builds the
     * token cache helper and the volley request service.
     */
    private SamplesDownloadFragment injectSamplesDownloadFragment(
        SamplesDownloadFragment instance) {
      SamplesDownloadFragment_MembersInjector.injectDebugReporter(instance, analyticsReporterProvider.get());
      SamplesDownloadFragment_MembersInjector.injectStoreService(instance, provideStoreServiceProvider.get());
      return instance;
    }

    private MessageListSection injectMessageListSection(MessageListSection instance) {
      MessageListSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * The SectionListFragment helper and MessagesFragment's own helper both set a bundle size
     * reporter; both calls pass the same scoped object.
     */
    private MessagesFragment injectMessagesFragment(MessagesFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      MessagesFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * Bundle size reporter only.
     */
    private SearchFragment injectSearchFragment(SearchFragment instance) {
      SearchFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * The five BaseActivity calls, then four of its own: token cache helper, startup checker,
     * unconnected user flow and preferences. The startup checker and unconnected user flow reach
     * no other type in this component.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      BaseActivity_MembersInjector.injectInjectedKcaService(instance, provideKcaServiceProvider.get());
      BaseActivity_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      BaseActivity_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseActivity_MembersInjector.injectMapAccountManager(instance, provideMAPAccountManagerProvider.get());
      BaseActivity_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      SplashActivity_MembersInjector.injectTokenCacheHelper(instance, provideTokenCacheHelperProvider.get());
      SplashActivity_MembersInjector.injectStartupChecker(instance, provideStartupCheckerProvider.get());
      SplashActivity_MembersInjector.injectUnconnectedUserFlow(instance, provideUnconnectedUserFlowProvider.get());
      SplashActivity_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      return instance;
    }

    /**
     * Also used by ReportingActivity's overload.
     */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
      BaseActivity_MembersInjector.injectInjectedKcaService(instance, provideKcaServiceProvider.get());
      BaseActivity_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      BaseActivity_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseActivity_MembersInjector.injectMapAccountManager(instance, provideMAPAccountManagerProvider.get());
      BaseActivity_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Twenty-one fields, the most of any helper here: five BaseActivity values, then sixteen of
     * its own. A first injection can build most of the graph, including the AWS and Pinpoint chain
     * through the two Pinpoint flows.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.injectInjectedKcaService(instance, provideKcaServiceProvider.get());
      BaseActivity_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      BaseActivity_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseActivity_MembersInjector.injectMapAccountManager(instance, provideMAPAccountManagerProvider.get());
      BaseActivity_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      MainActivity_MembersInjector.injectRequestQueue(instance, provideRequestQueueProvider.get());
      MainActivity_MembersInjector.injectDeviceIdentity(instance, deviceIdentityProvider.get());
      MainActivity_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      MainActivity_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      MainActivity_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      // The same scoped fetcher instance the click stream reporter holds.
      MainActivity_MembersInjector.injectOpaqueProfileFetcher(instance, opaqueProfileFetcherProvider.get());
      MainActivity_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      // The repository handed to MainActivity is the one the ad fetcher and placer also use.
      MainActivity_MembersInjector.injectNewsfeedAdRepository(instance, newsfeedAdRepositoryProvider.get());
      MainActivity_MembersInjector.injectNewsfeedAdFetcher(instance, newsfeedAdFetcherProvider.get());
      MainActivity_MembersInjector.injectWebviewFileChooserHandler(instance, webviewFileChooserHandlerProvider.get());
      MainActivity_MembersInjector.injectAuthenticationType(instance, getAuthenticationTypeProvider.get());
      MainActivity_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      // Three raw providers are cast to Flow here; if a module bound something else, this would
      // throw ClassCastException while MainActivity is being injected.
      MainActivity_MembersInjector.injectMapAccountManagerFlow(instance, (Flow) provideMapAccountManagerFlowProvider.get());
      MainActivity_MembersInjector.injectPinpointManagerFlow(instance, (Flow) providePinpointManagerFlowProvider.get());
      MainActivity_MembersInjector.injectPinpointInitializerFlow(instance, (Flow) providePinpointInitializerFlowProvider.get());
      MainActivity_MembersInjector.injectInjectedWeblabManager(instance, provideWeblabManagerProvider.get());
      return instance;
    }

    /**
     * Receives none of the BaseActivity fields here, only analytics, app config and bundle size
     * reporter.
     */
    private SignedOutWebviewActivity injectSignedOutWebviewActivity(
        SignedOutWebviewActivity instance) {
      SignedOutWebviewActivity_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      SignedOutWebviewActivity_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      SignedOutWebviewActivity_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * The five BaseActivity fields, then app config and bundle size reporter.
     */
    private NewUserActivity injectNewUserActivity(NewUserActivity instance) {
      BaseActivity_MembersInjector.injectInjectedKcaService(instance, provideKcaServiceProvider.get());
      BaseActivity_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      BaseActivity_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseActivity_MembersInjector.injectMapAccountManager(instance, provideMAPAccountManagerProvider.get());
      BaseActivity_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      NewUserActivity_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      NewUserActivity_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * SectionListFragment's two fields first, then preferences and the weblab manager.
     */
    private FeedSectionedFragment injectFeedSectionedFragment(FeedSectionedFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      FeedSectionedFragment_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      FeedSectionedFragment_MembersInjector.injectInjectedWeblabManager(instance, provideWeblabManagerProvider.get());
      return instance;
    }

    /**
     * The same four calls FeedSection makes, without the ad placer.
     */
    private BaseFeedSection injectBaseFeedSection(BaseFeedSection instance) {
      BaseFeedSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseFeedSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      BaseFeedSection_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      BaseFeedSection_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      return instance;
    }

    /**
     * Identical to the BaseFeedSection helper; ProfileFeedSection receives no newsfeed ad placer.
     */
    private ProfileFeedSection injectProfileFeedSection(ProfileFeedSection instance) {
      BaseFeedSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseFeedSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      BaseFeedSection_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      BaseFeedSection_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      return instance;
    }

    /**
     * Preferences, current profile provider and AnalyticsReporter.
     */
    private FeedWelcomeSection injectFeedWelcomeSection(FeedWelcomeSection instance) {
      FeedWelcomeSection_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      FeedWelcomeSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      FeedWelcomeSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Only the two SectionListFragment fields, the same pair set for every section-list fragment
     * in this class.
     */
    private BookSectionListFragment injectBookSectionListFragment(
        BookSectionListFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private BookViewPagerSection injectBookViewPagerSection(BookViewPagerSection instance) {
      BookViewPagerSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private BookStatusSection injectBookStatusSection(BookStatusSection instance) {
      BookStatusSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BookStatusSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    private BookSelfReviewSection injectBookSelfReviewSection(BookSelfReviewSection instance) {
      BookSelfReviewSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BookSelfReviewSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    private BookReadersAlsoEnjoyedSection injectBookReadersAlsoEnjoyedSection(
        BookReadersAlsoEnjoyedSection instance) {
      BookReadersAlsoEnjoyedSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private BookPopoverDialog injectBookPopoverDialog(BookPopoverDialog instance) {
      BookPopoverDialog_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private BannerAd injectBannerAd(BannerAd instance) {
      BannerAd_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * ReviewSection and ReviewAutoPaginatingSection receive the same three instances.
     */
    private ReviewSection injectReviewSection(ReviewSection instance) {
      ReviewSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ReviewSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ReviewSection_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      return instance;
    }

    private ReviewAutoPaginatingSection injectReviewAutoPaginatingSection(
        ReviewAutoPaginatingSection instance) {
      ReviewAutoPaginatingSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ReviewAutoPaginatingSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ReviewAutoPaginatingSection_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      return instance;
    }

    /**
     * The store service's first get() builds the token cache helper and the volley request service
     * if KcaService has not already created the latter.
     */
    private BookBuyPreviewSection injectBookBuyPreviewSection(BookBuyPreviewSection instance) {
      BookBuyPreviewSection_MembersInjector.injectStoreService(instance, provideStoreServiceProvider.get());
      BookBuyPreviewSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Sirius client only; its first get() builds KcaService.
     */
    private WriteReviewFragment injectWriteReviewFragment(WriteReviewFragment instance) {
      WriteReviewFragment_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      return instance;
    }

    private MessagesThreadSection injectMessagesThreadSection(MessagesThreadSection instance) {
      MessagesThreadSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * debugReporter receives AnalyticsReporter, as in the other fragments with that field.
     */
    private GenreSelectionFragment injectGenreSelectionFragment(GenreSelectionFragment instance) {
      GenreSelectionFragment_MembersInjector.injectDebugReporter(instance, analyticsReporterProvider.get());
      GenreSelectionFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * The scanned books DAL is the same instance ScannerFragment and ScannedHistorySection
     * receive.
     */
    private ScannerMainFragment injectScannerMainFragment(ScannerMainFragment instance) {
      ScannerMainFragment_MembersInjector.injectBooksDal(instance, scannedBooksDalProvider.get());
      ScannerMainFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Shares the DAL with ScannerMainFragment.
     */
    private ScannerFragment injectScannerFragment(ScannerFragment instance) {
      ScannerFragment_MembersInjector.injectBooksDal(instance, scannedBooksDalProvider.get());
      ScannerFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * Image downloader and AnalyticsReporter.
     */
    private BookChooserDialogFragment injectBookChooserDialogFragment(
        BookChooserDialogFragment instance) {
      BookChooserDialogFragment_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      BookChooserDialogFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    private NotificationCenterFragment injectNotificationCenterFragment(
        NotificationCenterFragment instance) {
      NotificationCenterFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private FriendRequestAdapter injectFriendRequestAdapter(FriendRequestAdapter instance) {
      FriendRequestAdapter_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private PeopleTabbedFragment injectPeopleTabbedFragment(PeopleTabbedFragment instance) {
      PeopleTabbedFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * AbstractSocialTabSection's field first, then its own bundle size reporter.
     */
    private FriendsTabSection injectFriendsTabSection(FriendsTabSection instance) {
      AbstractSocialTabSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      FriendsTabSection_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * Shared by inject(BaseFriendsFragment) and baseFriendsFragment(); FindFriendsFragment repeats
     * these three calls in its own helper.
     */
    private BaseFriendsFragment injectBaseFriendsFragment(BaseFriendsFragment instance) {
      BaseFriendsFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      BaseFriendsFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseFriendsFragment_MembersInjector.injectInjectedWeblabManager(instance, provideWeblabManagerProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter and current profile provider, then a fragment object.
     */
    private FriendAdapter injectFriendAdapter(FriendAdapter instance) {
      FriendAdapter_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      FriendAdapter_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      // Each injection builds a new fragment through baseFriendsFragment(), so two adapters never
      // share one.
      FriendAdapter_MembersInjector.injectBaseFriendsFragment(instance, baseFriendsFragment());
      return instance;
    }

    /**
     * Also receives the image downloader, unlike the other friend adapters.
     */
    private FriendsFollowingAdapter injectFriendsFollowingAdapter(
        FriendsFollowingAdapter instance) {
      FriendsFollowingAdapter_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      FriendsFollowingAdapter_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      FriendsFollowingAdapter_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter and current profile provider.
     */
    private FollowerAdapter injectFollowerAdapter(FollowerAdapter instance) {
      FollowerAdapter_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      FollowerAdapter_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private AbstractSocialTabSection injectAbstractSocialTabSection(
        AbstractSocialTabSection instance) {
      AbstractSocialTabSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private NewTopicFragment injectNewTopicFragment(NewTopicFragment instance) {
      NewTopicFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Four fields: image downloader, current profile provider, preferences and AnalyticsReporter.
     */
    private ReadersToFollowSection injectReadersToFollowSection(ReadersToFollowSection instance) {
      ReadersToFollowSection_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      ReadersToFollowSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ReadersToFollowSection_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      ReadersToFollowSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter and current profile provider.
     */
    private ShareMethodsFragment injectShareMethodsFragment(ShareMethodsFragment instance) {
      ShareMethodsFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ShareMethodsFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private ShareBookSection injectShareBookSection(ShareBookSection instance) {
      ShareBookSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * SectionListFragment's two fields, then analytics and the current profile provider.
     */
    private MyChallengeSectionedFragment injectMyChallengeSectionedFragment(
        MyChallengeSectionedFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      MyChallengeSectionedFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      MyChallengeSectionedFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Same pattern as MyChallengeSectionedFragment.
     */
    private MyPastChallengeSectionedFragment injectMyPastChallengeSectionedFragment(
        MyPastChallengeSectionedFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      MyPastChallengeSectionedFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      MyPastChallengeSectionedFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * The profile field here is filled through injectProfileProvider, but it receives the same
     * current profile provider instance.
     */
    private FriendsPastChallengeSectionedFragment injectFriendsPastChallengeSectionedFragment(
        FriendsPastChallengeSectionedFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      FriendsPastChallengeSectionedFragment_MembersInjector.injectProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Same as the past-challenges variant.
     */
    private FriendsChallengeSectionedFragment injectFriendsChallengeSectionedFragment(
        FriendsChallengeSectionedFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      FriendsChallengeSectionedFragment_MembersInjector.injectProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private FriendsChallengeSection injectFriendsChallengeSection(FriendsChallengeSection instance) {
      FriendsChallengeSection_MembersInjector.injectProfileProvider(instance, provideCurrentProfileProvider.get());
      FriendsChallengeSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private ChallengeStartSection injectChallengeStartSection(ChallengeStartSection instance) {
      ChallengeStartSection_MembersInjector.injectProfileProvider(instance, provideCurrentProfileProvider.get());
      ChallengeStartSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private ChallengeBooksSection injectChallengeBooksSection(ChallengeBooksSection instance) {
      ChallengeBooksSection_MembersInjector.injectProfileProvider(instance, provideCurrentProfileProvider.get());
      ChallengeBooksSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider, AnalyticsReporter and preferences.
     */
    private EditChallengeFragment injectEditChallengeFragment(EditChallengeFragment instance) {
      EditChallengeFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      EditChallengeFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      EditChallengeFragment_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      return instance;
    }

    /**
     * Six fields. The file chooser handler's first get() calls the unscoped permissions checker
     * once, and the weblab manager is the same one the HTTP stack uses.
     */
    private WebViewFragment injectWebViewFragment(WebViewFragment instance) {
      WebViewFragment_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      WebViewFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      WebViewFragment_MembersInjector.injectDeviceIdentity(instance, deviceIdentityProvider.get());
      WebViewFragment_MembersInjector.injectWebviewFileChooserHandler(instance, webviewFileChooserHandlerProvider.get());
      WebViewFragment_MembersInjector.injectMapAccountManager(instance, provideMAPAccountManagerProvider.get());
      WebViewFragment_MembersInjector.injectWeblabManager(instance, provideWeblabManagerProvider.get());
      return instance;
    }

    /**
     * App config and weblab manager.
     */
    private SettingsAndSupportFragment injectSettingsAndSupportFragment(
        SettingsAndSupportFragment instance) {
      SettingsAndSupportFragment_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      SettingsAndSupportFragment_MembersInjector.injectWebLabManager(instance, provideWeblabManagerProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private PreviewRecommendBookFragment injectPreviewRecommendBookFragment(
        PreviewRecommendBookFragment instance) {
      PreviewRecommendBookFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private InviteFriendsSection injectInviteFriendsSection(InviteFriendsSection instance) {
      InviteFriendsSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private GroupMemberSection injectGroupMemberSection(GroupMemberSection instance) {
      GroupMemberSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private GroupsListSection injectGroupsListSection(GroupsListSection instance) {
      GroupsListSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider, image downloader and AnalyticsReporter.
     */
    private ProfileGroupsSection injectProfileGroupsSection(ProfileGroupsSection instance) {
      ProfileGroupsSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ProfileGroupsSection_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      ProfileGroupsSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private GroupFolderSection injectGroupFolderSection(GroupFolderSection instance) {
      GroupFolderSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * SectionListFragment's two fields, then the current profile provider.
     */
    private GroupTopicsSectionListFragment injectGroupTopicsSectionListFragment(
        GroupTopicsSectionListFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      GroupTopicsSectionListFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter and current profile provider.
     */
    private InviteFriendsEmptyStateSection injectInviteFriendsEmptyStateSection(
        InviteFriendsEmptyStateSection instance) {
      InviteFriendsEmptyStateSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      InviteFriendsEmptyStateSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Receives two different executors, analytics and ads. The dynamic config source's first get()
     * builds the remote configuration manager, which the Arcus worker factory shares.
     */
    private MyApplication injectMyApplication(MyApplication instance) {
      MyApplication_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      MyApplication_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      MyApplication_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      MyApplication_MembersInjector.injectAnalyticsExecutorService(instance, provideExecutorServiceProvider.get());
      MyApplication_MembersInjector.injectAdsExecutorService(instance, provideExecutorServiceProvider3.get());
      MyApplication_MembersInjector.injectDynamicConfigSource(instance, provideDynamicConfigSourceProvider.get());
      return instance;
    }

    /**
     * Preferences only.
     */
    private UnlinkedCheck injectUnlinkedCheck(UnlinkedCheck instance) {
      UnlinkedCheck_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private TopicListAdapter injectTopicListAdapter(TopicListAdapter instance) {
      TopicListAdapter_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * SectionListFragment's two fields, then AnalyticsReporter.
     */
    private TopicPostsFragment injectTopicPostsFragment(TopicPostsFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      TopicPostsFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Three fields, including the bundle size reporter.
     */
    private ContactsListSection injectContactsListSection(ContactsListSection instance) {
      ContactsListSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ContactsListSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ContactsListSection_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter and current profile provider.
     */
    private GoodreadsContactsAdapter injectGoodreadsContactsAdapter(
        GoodreadsContactsAdapter instance) {
      GoodreadsContactsAdapter_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      GoodreadsContactsAdapter_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * BaseFriendsFragment's three fields, then its own analytics and profile fields, which receive
     * the same two instances again.
     */
    private FindFriendsFragment injectFindFriendsFragment(FindFriendsFragment instance) {
      BaseFriendsFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      BaseFriendsFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseFriendsFragment_MembersInjector.injectInjectedWeblabManager(instance, provideWeblabManagerProvider.get());
      FindFriendsFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      FindFriendsFragment_MembersInjector.injectProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider and bundle size reporter.
     */
    private BookProgressFragment injectBookProgressFragment(BookProgressFragment instance) {
      BookProgressFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BookProgressFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private AddUpdateDialog injectAddUpdateDialog(AddUpdateDialog instance) {
      AddUpdateDialog_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private SelectContactsListSection injectSelectContactsListSection(
        SelectContactsListSection instance) {
      SelectContactsListSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      SelectContactsListSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Preferences only.
     */
    private PrivacyWarningManager injectPrivacyWarningManager(PrivacyWarningManager instance) {
      PrivacyWarningManager_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private BookMyHistorySection injectBookMyHistorySection(BookMyHistorySection instance) {
      BookMyHistorySection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private NotificationsSection injectNotificationsSection(NotificationsSection instance) {
      NotificationsSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * App config only.
     */
    private NotificationContainerBuilder injectNotificationContainerBuilder(
        NotificationContainerBuilder instance) {
      NotificationContainerBuilder_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter and bundle size reporter.
     */
    private ReadDatePickerDialogFragment injectReadDatePickerDialogFragment(
        ReadDatePickerDialogFragment instance) {
      ReadDatePickerDialogFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ReadDatePickerDialogFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter and current profile provider.
     */
    private ReadDateAutopaginatingSection injectReadDateAutopaginatingSection(
        ReadDateAutopaginatingSection instance) {
      ReadDateAutopaginatingSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ReadDateAutopaginatingSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Preferences only.
     */
    private NoPermissionSection injectNoPermissionSection(NoPermissionSection instance) {
      NoPermissionSection_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      return instance;
    }

    /**
     * The authentication type's first get() builds the authenticated HTTP stack if nothing has
     * yet.
     */
    private BookShelvesSection injectBookShelvesSection(BookShelvesSection instance) {
      BookShelvesSection_MembersInjector.injectProfileProvider(instance, provideCurrentProfileProvider.get());
      BookShelvesSection_MembersInjector.injectAuthenticationType(instance, getAuthenticationTypeProvider.get());
      return instance;
    }

    /**
     * Current profile provider and authentication type.
     */
    private ShelvesAndTagsSection injectShelvesAndTagsSection(ShelvesAndTagsSection instance) {
      ShelvesAndTagsSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ShelvesAndTagsSection_MembersInjector.injectAuthenticationType(instance, getAuthenticationTypeProvider.get());
      return instance;
    }

    /**
     * SectionListFragment's two fields, then the authentication type.
     */
    private BooksOnShelfSectionListFragment injectBooksOnShelfSectionListFragment(
        BooksOnShelfSectionListFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      BooksOnShelfSectionListFragment_MembersInjector.injectAuthenticationType(instance, getAuthenticationTypeProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter, current profile provider and authentication type.
     */
    private BooksOnShelfSection injectBooksOnShelfSection(BooksOnShelfSection instance) {
      BooksOnShelfSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      BooksOnShelfSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BooksOnShelfSection_MembersInjector.injectAuthenticationType(instance, getAuthenticationTypeProvider.get());
      return instance;
    }

    /**
     * Image downloader only.
     */
    private BooksOnShelfAdapter injectBooksOnShelfAdapter(BooksOnShelfAdapter instance) {
      BooksOnShelfAdapter_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      return instance;
    }

    /**
     * Preferences and AnalyticsReporter.
     */
    private BooksOnShelfHeaderSection injectBooksOnShelfHeaderSection(
        BooksOnShelfHeaderSection instance) {
      BooksOnShelfHeaderSection_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      BooksOnShelfHeaderSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private ShelfSortOptionPicker injectShelfSortOptionPicker(ShelfSortOptionPicker instance) {
      ShelfSortOptionPicker_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * The image downloader is set twice, by the BaseActivity helper and ShelverActivity's own;
     * both calls pass the same instance.
     */
    private ShelverActivity injectShelverActivity(ShelverActivity instance) {
      BaseActivity_MembersInjector.injectInjectedKcaService(instance, provideKcaServiceProvider.get());
      BaseActivity_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      BaseActivity_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BaseActivity_MembersInjector.injectMapAccountManager(instance, provideMAPAccountManagerProvider.get());
      BaseActivity_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ShelverActivity_MembersInjector.injectImageDownloader(instance, provideImageDownloaderProvider.get());
      ShelverActivity_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      ShelverActivity_MembersInjector.injectAuthenticationType(instance, getAuthenticationTypeProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private ReadingActivitySection injectReadingActivitySection(ReadingActivitySection instance) {
      ReadingActivitySection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Four fields, including the weblab manager and the authentication type.
     */
    private FeaturedContentSection injectFeaturedContentSection(FeaturedContentSection instance) {
      FeaturedContentSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      FeaturedContentSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      FeaturedContentSection_MembersInjector.injectWeblabManager(instance, provideWeblabManagerProvider.get());
      FeaturedContentSection_MembersInjector.injectAuthenticationType(instance, getAuthenticationTypeProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private LanguagePickerDialogFragment injectLanguagePickerDialogFragment(
        LanguagePickerDialogFragment instance) {
      LanguagePickerDialogFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Listopia sections are the only consumers of the mobile GraphQL client, so the first of them
     * injected creates it.
     */
    private ListopiaPopularListsSection injectListopiaPopularListsSection(
        ListopiaPopularListsSection instance) {
      ListopiaPopularListsSection_MembersInjector.injectMobileApolloClient(instance, provideMobileGraphQLApolloClientProvider.get());
      ListopiaPopularListsSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ListopiaPopularListsSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Same three kinds of field as the popular-lists section, set in a different order.
     */
    private ListopiaFeaturedListsEntryPointSection injectListopiaFeaturedListsEntryPointSection(
        ListopiaFeaturedListsEntryPointSection instance) {
      ListopiaFeaturedListsEntryPointSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ListopiaFeaturedListsEntryPointSection_MembersInjector.injectMobileApolloClient(instance, provideMobileGraphQLApolloClientProvider.get());
      ListopiaFeaturedListsEntryPointSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Unlike the featured and popular sections, it receives no current profile provider.
     */
    private ListopiaListsByBookEntryPointSection injectListopiaListsByBookEntryPointSection(
        ListopiaListsByBookEntryPointSection instance) {
      ListopiaListsByBookEntryPointSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ListopiaListsByBookEntryPointSection_MembersInjector.injectMobileApolloClient(instance, provideMobileGraphQLApolloClientProvider.get());
      return instance;
    }

    /**
     * Mobile client and AnalyticsReporter.
     */
    private ListopiaListsByBookSection injectListopiaListsByBookSection(
        ListopiaListsByBookSection instance) {
      ListopiaListsByBookSection_MembersInjector.injectMobileApolloClient(instance, provideMobileGraphQLApolloClientProvider.get());
      ListopiaListsByBookSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Mobile client and AnalyticsReporter.
     */
    private ListopiaListsByTagSection injectListopiaListsByTagSection(
        ListopiaListsByTagSection instance) {
      ListopiaListsByTagSection_MembersInjector.injectMobileApolloClient(instance, provideMobileGraphQLApolloClientProvider.get());
      ListopiaListsByTagSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Mobile client and AnalyticsReporter.
     */
    private ListopiaListsByTagEntrypointSection injectListopiaListsByTagEntrypointSection(
        ListopiaListsByTagEntrypointSection instance) {
      ListopiaListsByTagEntrypointSection_MembersInjector.injectMobileApolloClient(instance, provideMobileGraphQLApolloClientProvider.get());
      ListopiaListsByTagEntrypointSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider, AnalyticsReporter and user targeting fetcher.
     */
    private BookListSection injectBookListSection(BookListSection instance) {
      BookListSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BookListSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      BookListSection_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private ActionTaskService.ConnectionTest injectConnectionTest(ActionTaskService.ConnectionTest instance) {
      ActionTaskService_ConnectionTest_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * The same token cache helper SplashActivity and StoreService receive.
     */
    private KcpApiRequestBuilder injectKcpApiRequestBuilder(KcpApiRequestBuilder instance) {
      KcpApiRequestBuilder_MembersInjector.injectTokenCacheHelper(instance, provideTokenCacheHelperProvider.get());
      return instance;
    }

    /**
     * Preferences only; it is not handed the KcaService singleton.
     */
    private PiggybackKcaService injectPiggybackKcaService(PiggybackKcaService instance) {
      PiggybackKcaService_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      return instance;
    }

    /**
     * Four fields, including the KcaService singleton and the authentication type.
     */
    private CreateTagOrShelfDialogFragment injectCreateTagOrShelfDialogFragment(
        CreateTagOrShelfDialogFragment instance) {
      CreateTagOrShelfDialogFragment_MembersInjector.injectKcaService(instance, provideKcaServiceProvider.get());
      CreateTagOrShelfDialogFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      CreateTagOrShelfDialogFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      CreateTagOrShelfDialogFragment_MembersInjector.injectAuthenticationType(instance, getAuthenticationTypeProvider.get());
      return instance;
    }

    /**
     * The pair of fields every section-list fragment helper here sets first.
     */
    private SectionListFragment injectSectionListFragment(SectionListFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter, current profile provider and user targeting fetcher.
     */
    private BookSeriesListSection injectBookSeriesListSection(BookSeriesListSection instance) {
      BookSeriesListSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      BookSeriesListSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      BookSeriesListSection_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      return instance;
    }

    /**
     * User targeting fetcher and AnalyticsReporter.
     */
    private BannerAdSection injectBannerAdSection(BannerAdSection instance) {
      BannerAdSection_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      BannerAdSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter and preferences.
     */
    private UnlinkOrDeregistrationBroadcastReceiver injectUnlinkOrDeregistrationBroadcastReceiver(
        UnlinkOrDeregistrationBroadcastReceiver instance) {
      UnlinkOrDeregistrationBroadcastReceiver_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      UnlinkOrDeregistrationBroadcastReceiver_MembersInjector.injectPreferenceManager(instance, providePreferenceManagerProvider.get());
      return instance;
    }

    /**
     * Current profile provider only; RecommendationsFragment's helper sets the same field.
     */
    private RnRBaseFragment injectRnRBaseFragment(RnRBaseFragment instance) {
      RnRBaseFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider, KcaService and AnalyticsReporter.
     */
    private EditTagOrShelfDialogFragment injectEditTagOrShelfDialogFragment(
        EditTagOrShelfDialogFragment instance) {
      EditTagOrShelfDialogFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      EditTagOrShelfDialogFragment_MembersInjector.injectKcaService(instance, provideKcaServiceProvider.get());
      EditTagOrShelfDialogFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter, MAP account manager and weblab manager.
     */
    private ForgotPasswordTextView injectForgotPasswordTextView(ForgotPasswordTextView instance) {
      ForgotPasswordTextView_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ForgotPasswordTextView_MembersInjector.injectMapAccountManager(instance, provideMAPAccountManagerProvider.get());
      ForgotPasswordTextView_MembersInjector.injectWeblabManager(instance, provideWeblabManagerProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private PageMetricBuilder injectPageMetricBuilder(PageMetricBuilder instance) {
      PageMetricBuilder_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only.
     */
    private PastChallengesYearSection injectPastChallengesYearSection(
        PastChallengesYearSection instance) {
      PastChallengesYearSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private SelfReviewDetailUserRatingSection injectSelfReviewDetailUserRatingSection(
        SelfReviewDetailUserRatingSection instance) {
      SelfReviewDetailUserRatingSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private SelfReviewDetailBookInfoSection injectSelfReviewDetailBookInfoSection(
        SelfReviewDetailBookInfoSection instance) {
      SelfReviewDetailBookInfoSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      SelfReviewDetailBookInfoSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private SelfReviewDetailSocialStatsSection injectSelfReviewDetailSocialStatsSection(
        SelfReviewDetailSocialStatsSection instance) {
      SelfReviewDetailSocialStatsSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      SelfReviewDetailSocialStatsSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private SelfReviewDetailCommentsSection injectSelfReviewDetailCommentsSection(
        SelfReviewDetailCommentsSection instance) {
      SelfReviewDetailCommentsSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      SelfReviewDetailCommentsSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Only SectionListFragment's two fields.
     */
    private SelfReviewDetailFragment injectSelfReviewDetailFragment(
        SelfReviewDetailFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * Only SectionListFragment's two fields.
     */
    private ScannedHistorySectionListFragment injectScannedHistorySectionListFragment(
        ScannedHistorySectionListFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * Shares the scanned books DAL with the scanner fragments.
     */
    private ScannedHistorySection injectScannedHistorySection(ScannedHistorySection instance) {
      ScannedHistorySection_MembersInjector.injectBooksDal(instance, scannedBooksDalProvider.get());
      ScannedHistorySection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ScannedHistorySection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider only.
     */
    private MyBooksReadingChallengeSection injectMyBooksReadingChallengeSection(
        MyBooksReadingChallengeSection instance) {
      MyBooksReadingChallengeSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private ChallengeCardSection injectChallengeCardSection(ChallengeCardSection instance) {
      ChallengeCardSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ChallengeCardSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter only; no BaseActivity fields are set here.
     */
    private InternalKCARouteActivity injectInternalKCARouteActivity(
        InternalKCARouteActivity instance) {
      InternalKCARouteActivity_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private AddProgressUpdateSection injectAddProgressUpdateSection(
        AddProgressUpdateSection instance) {
      AddProgressUpdateSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      AddProgressUpdateSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Current profile provider and AnalyticsReporter.
     */
    private ShelverShelvesAndTagsSection injectShelverShelvesAndTagsSection(
        ShelverShelvesAndTagsSection instance) {
      ShelverShelvesAndTagsSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ShelverShelvesAndTagsSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * SectionListFragment's two fields, then analytics and the current profile provider.
     */
    private ShelverSectionListFragment injectShelverSectionListFragment(
        ShelverSectionListFragment instance) {
      SectionListFragment_MembersInjector.injectUserTargetingFetcher(instance, userTargetingFetcherProvider.get());
      SectionListFragment_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      ShelverSectionListFragment_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      ShelverSectionListFragment_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      return instance;
    }

    /**
     * Current profile provider and authentication type.
     */
    private EditTagOrShelfPresenter injectEditTagOrShelfPresenter(
        EditTagOrShelfPresenter instance) {
      EditTagOrShelfPresenter_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      EditTagOrShelfPresenter_MembersInjector.injectAuthenticationType(instance, getAuthenticationTypeProvider.get());
      return instance;
    }

    /**
     * Sirius client and AnalyticsReporter.
     */
    private EnterReportingReasonSection injectEnterReportingReasonSection(
        EnterReportingReasonSection instance) {
      EnterReportingReasonSection_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      EnterReportingReasonSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * App config only.
     */
    private ContentReportingHeaderSection injectContentReportingHeaderSection(
        ContentReportingHeaderSection instance) {
      ContentReportingHeaderSection_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      return instance;
    }

    /**
     * Current profile provider, Sirius client and AnalyticsReporter.
     */
    private ReviewActivitySection injectReviewActivitySection(ReviewActivitySection instance) {
      ReviewActivitySection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ReviewActivitySection_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      ReviewActivitySection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Same three instances as ReviewActivitySection.
     */
    private ReviewActivityCommentsSection injectReviewActivityCommentsSection(
        ReviewActivityCommentsSection instance) {
      ReviewActivityCommentsSection_MembersInjector.injectCurrentProfileProvider(instance, provideCurrentProfileProvider.get());
      ReviewActivityCommentsSection_MembersInjector.injectSiriusApolloClient(instance, provideSiriusGraphQLApolloClientProvider.get());
      ReviewActivityCommentsSection_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Store service only.
     */
    private BookOneClickBuyHeadlessFragment injectBookOneClickBuyHeadlessFragment(
        BookOneClickBuyHeadlessFragment instance) {
      BookOneClickBuyHeadlessFragment_MembersInjector.injectStoreService(instance, provideStoreServiceProvider.get());
      return instance;
    }

    /**
     * The Pinpoint manager and initializer are the same instances the push notification worker
     * factory receives; the initializer's first get() also builds the current profile provider and
     * the AWS chain.
     */
    private MyADMMessageHandler injectMyADMMessageHandler(MyADMMessageHandler instance) {
      MyADMMessageHandler_MembersInjector.injectPinpointManager(instance, providePinpointManagerProvider.get());
      MyADMMessageHandler_MembersInjector.injectPinpointInitializer(instance, providePinpointInitializerProvider.get());
      MyADMMessageHandler_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * Identical three fields to the non-legacy handler, so both handlers share instances.
     */
    private MyADMLegacyMessageHandler injectMyADMLegacyMessageHandler(
        MyADMLegacyMessageHandler instance) {
      MyADMLegacyMessageHandler_MembersInjector.injectPinpointManager(instance, providePinpointManagerProvider.get());
      MyADMLegacyMessageHandler_MembersInjector.injectPinpointInitializer(instance, providePinpointInitializerProvider.get());
      MyADMLegacyMessageHandler_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }

    /**
     * AnalyticsReporter and bundle size reporter.
     */
    private PinpointDeepLinkActivity injectPinpointDeepLinkActivity(
        PinpointDeepLinkActivity instance) {
      PinpointDeepLinkActivity_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      PinpointDeepLinkActivity_MembersInjector.injectBundleSizeReporter(instance, provideBundleSizeReporterProvider.get());
      return instance;
    }

    /**
     * App config and AnalyticsReporter.
     */
    private FireDeprecationActivity injectFireDeprecationActivity(
        FireDeprecationActivity instance) {
      FireDeprecationActivity_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
      FireDeprecationActivity_MembersInjector.injectAnalyticsReporter(instance, analyticsReporterProvider.get());
      return instance;
    }
  }
}
