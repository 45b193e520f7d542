/*
 * Builds the app's shared objects by hand and hands them to the objects that ask for them. Every
 * shared object is a lazy property, so it is created on first read, once per component, and reused
 * after. The storages come first, then NetworkModule's HTTP clients and Retrofit, then the
 * factory-made services and repositories over them, then the ViewModelFactory that passes them to
 * view models. Each inject method copies what its target needs into it. Activities built on other
 * listed activities first call that activity's inject through a cast, so one request fills every
 * level.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application

import androidx.lifecycle.ViewModel
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ActivitySyncBinder
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ApplicationSyncActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ApplicationSyncViewModel
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.BaseEnrollmentController
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.BaseFieldInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.CheckInActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ProviderFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.RequestKeyActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.RequestKeyActivityInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationBaseActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationBaseActivityInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationDetailActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationDetailActivityInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationListActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationListActivityInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationSyncActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationSyncActivityInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileAccessService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileKeySetupManager
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.a.BookingDataFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.a.ServiceFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.LockServiceCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.MobileKeyCallback
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.MobileKeyCallbackInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.lock.LockConnectionListener
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.MobileKeySetupApi
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.MobileKeyDataFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.di.RepositoryFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.di.ReservationRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.factory.LegalConsentFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.factory.LockInfoFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.factory.PollAtomLinkFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.AccessPointRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.LegalConsentVersionRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.PollAtomLinkRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.ReservationFragment
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.FcmRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.GcmHandlerInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.GcmHandlerService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.m.MessageHandler
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.MessageActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.LastSeenRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageDatabase
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageRepository
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.MessageRemoteSource
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.NetworkModule
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterActivityInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterViewModel
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.AssignmentSyncer
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.AssignmentSyncerInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ConfirmAuthenticationInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ConfirmAuthenticationService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationSyncer
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationSyncerInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncAssignmentInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncAssignmentService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncReservationInjector
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncReservationService
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer.DeveloperSettingsActivity
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer.DeveloperSettingsViewModel
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.NetworkChecker
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.Scheduler
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel.KeysViewModel
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel.ReservationViewModel
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationDetailView
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationWidget
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationWidgetView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import javax.inject.Provider
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The app's one ApplicationComponent, written by hand in place of a generated one. It builds, once
 * each and on first use, what NetworkModule and the factories provide, keeps one instance of each
 * storage, and fills each inject target through the target's injector helpers. A target is also
 * given what its listed supertypes receive.
 */
class HmaApplicationComponent(private val application: HmaApplication) : ApplicationComponent {

    /**
     * Kept as plain instances, not lazy ones, because the lazy properties below call their provide
     * and create methods.
     */
    private val networkModule = NetworkModule()
    private val serviceFactory = ServiceFactory()

    // Storages
    val sessionStorage by lazy { SessionStorage(application) }
    /**
     * This is the one property here that overrides an ApplicationComponent member, so code that
     * holds only the interface can read the reservation storage. The same instance goes to the
     * repository, KeysViewModel and the inject targets.
     */
    override val reservationStorage by lazy { ReservationStorage(application) }
    /**
     * The assignment storage is created once with the application as context and shared like the
     * reservation storage.
     */
    val assignmentStorage by lazy { AssignmentStorage(application) }
    val legalConsentStorage by lazy { LegalConsentStorage(application) }

    // Network
    val cache: Cache by lazy { networkModule.provideCache(networkModule.createCacheDirectory(application)) }

    /**
     * The client with the session's auth header, for images; the API passes its auth header itself.
     */
    val okHttpClient: OkHttpClient by lazy {
        // The client goes through redirected, so the server setting also covers image loads. The
        // auth header interceptor is built from sessionStorage, so the first read of this client
        // also creates the session storage.
        redirected(networkModule.provideOkHttpClient(cache,
            networkModule.provideLoggingInterceptor(networkModule.provideLogger()),
            networkModule.provideAcceptHeaderInterceptor(),
            networkModule.provideAuthHeaderInterceptor(sessionStorage)))
    }

    /**
     * This client has the same cache, logging and Accept header as okHttpClient but no auth header
     * interceptor. Retrofit is built on it, so every Retrofit-made API below uses this client.
     */
    val okHttpClientWithoutAuth: OkHttpClient by lazy {
        redirected(networkModule.provideOkHttpClientWithoutAuth(cache,
            networkModule.provideLoggingInterceptor(networkModule.provideLogger()),
            networkModule.provideAcceptHeaderInterceptor()))
    }

    val gson: Gson by lazy { networkModule.provideGson() }
    /**
     * The first read creates, in order, the cache, the client without auth and gson. The guest
     * service, poll, legal consent, lock info and message APIs all share this one instance.
     */
    val retrofit: Retrofit by lazy { networkModule.provideRetrofit(okHttpClientWithoutAuth, gson) }
    /**
     * Picasso gets the authenticated client, the only user of okHttpClient in this component.
     */
    val picasso: Picasso by lazy { networkModule.providePicasso(application, okHttpClient) }

    // Services and repositories
    val mobileKeySetupApi: MobileKeySetupApi by lazy {
        // The key setup API is created once with LockServiceCode.DEFAULT. The same instance feeds
        // mobileKeySetupManager, mobileAccessService and every MobileKeyCallback that inject
        // fills.
        serviceFactory.createMobileKeySetupApi(application, LockServiceCode.DEFAULT)
    }
    val mobileKeySetupManager: MobileKeySetupManager by lazy { serviceFactory.createKeySetupManager(mobileKeySetupApi) }
    val mobileAccessService: MobileAccessService by lazy {
        // Builds the REST side as a chain: Retrofit makes the guest service, which the REST client
        // wraps, and createRestApi wraps the client in turn.
        val restClient = serviceFactory.createRestClient(serviceFactory.createGuestService(retrofit))
        // Joins the key setup API and the REST API into the one service that
        // inject(HmaApplication) hands to the app.
        serviceFactory.createMobileAccessService(mobileKeySetupApi, serviceFactory.createRestApi(restClient))
    }
    /**
     * Only KeysViewModel uses this factory.
     */
    val mobileKeyDataFactory: MobileKeyDataFactory by lazy { BookingDataFactory().createMobileKeyDataFactory() }
    val reservationRepository: ReservationRepository by lazy {
        // The first read of the repository also creates both storages it wraps, with the
        // application as context.
        RepositoryFactory().createRepository(application, reservationStorage, assignmentStorage)
    }
    val pollAtomLinkRepository: PollAtomLinkRepository by lazy {
        // One poll repository is shared by the legal consent and lock info repositories below, so
        // both use the same instance and the same session storage.
        val factory = PollAtomLinkFactory()
        factory.createPollAtomLinkRepository(factory.createPollAtomLinkApi(retrofit), sessionStorage)
    }
    val legalConsentVersionRepository: LegalConsentVersionRepository by lazy {
        val factory = LegalConsentFactory()
        factory.createLegalConsentRepository(factory.createLegalConsentVersionApi(retrofit),
            pollAtomLinkRepository, sessionStorage, legalConsentStorage) as LegalConsentVersionRepository
    }
    val accessPointRepository: AccessPointRepository by lazy {
        val factory = LockInfoFactory()
        // Lock info gets its own API from the shared Retrofit, together with the shared poll
        // repository and session storage.
        factory.createLockInfoRepository(factory.createLockInfoApi(retrofit), pollAtomLinkRepository, sessionStorage)
    }
    /**
     * One database serves both the message and last-seen repositories.
     */
    val messageDatabase by lazy { MessageDatabase(application) }
    val messageRepository by lazy { MessageRepository(messageDatabase) }
    val lastSeenRepository by lazy { LastSeenRepository(messageDatabase) }
    /**
     * Retrofit generates the implementation of the MessageRemoteSource interface, so message calls
     * also go through the client without auth.
     */
    val messageRemoteSource: MessageRemoteSource by lazy { retrofit.create(MessageRemoteSource::class.java) }
    val fcmRepository: FcmRepository by lazy {
        // The FCM repository needs all four pieces, so its first read creates the database, both
        // repositories, Retrofit and the session storage if they don't exist yet.
        FcmRepository(messageRepository, lastSeenRepository, messageRemoteSource, sessionStorage)
    }

    val viewModelFactory: ViewModelFactory by lazy {
        // Maps each view model class to a Provider. Each lambda runs when its view model is made,
        // so KeyStorage, Scheduler, NetworkChecker and the view models themselves are new each
        // time. The repositories and storages they take are the shared lazy ones.
        // ApplicationSyncViewModel alone is built through ProviderFactory from three providers.
        ViewModelFactory(mapOf<Class<out ViewModel>, Provider<out ViewModel>>(
            ApplicationSyncViewModel::class.java to ProviderFactory.newFactory(
                Provider { legalConsentVersionRepository },
                Provider { accessPointRepository },
                Provider { KeyStorage(application) }),
            KeysViewModel::class.java to Provider {
                // KeysViewModel reads keys through the key setup manager and both storages. It
                // gets a new Scheduler each time one is made.
                KeysViewModel(mobileKeySetupManager, reservationStorage, assignmentStorage, mobileKeyDataFactory, Scheduler())
            },
            RegisterViewModel::class.java to Provider { RegisterViewModel(legalConsentVersionRepository) },
            DeveloperSettingsViewModel::class.java to Provider { DeveloperSettingsViewModel(NetworkChecker(application)) },
            ReservationViewModel::class.java to Provider { ReservationViewModel(reservationRepository) }
        ))
    }

    /**
     * Points the client at the server that the "hma.server" setting names, when it names one.
     */
    private fun redirected(client: OkHttpClient): OkHttpClient {
        // fromSetting gives null when no server is set, and the elvis then returns the client
        // unchanged. Otherwise newBuilder starts from the client's settings and adds the
        // interceptor to a new client, leaving the one passed in as it is.
        val interceptor = ServerAddressInterceptor.fromSetting() ?: return client
        return client.newBuilder().addInterceptor(interceptor).build()
    }

    override fun inject(hmaApplication: HmaApplication) {
        // HmaApplication.onCreate calls this, so the key setup API, Retrofit and the REST chain
        // are built at app start, before any screen reads the service.
        hmaApplication.mobileAccessService = mobileAccessService
    }

    override fun inject(applicationSyncActivity: ApplicationSyncActivity) {
        // This activity gets only the view model factory, no storages.
        ActivitySyncBinder.injectFactory(applicationSyncActivity, viewModelFactory)
    }

    override fun inject(requestKeyActivity: RequestKeyActivity) {
        // The cast selects the ReservationBaseActivity overload, which in turn runs the
        // ReservationSyncActivity one, so the storages and each level's factory are set before
        // this activity's own factory.
        inject(requestKeyActivity as ReservationBaseActivity)
        RequestKeyActivityInjector.injectFactory(requestKeyActivity, viewModelFactory)
    }

    override fun inject(mobileKeyCallback: MobileKeyCallback) {
        // The callback gets the same key setup API as mobileAccessService.
        MobileKeyCallbackInjector.injectMobileKeySetupApi(mobileKeyCallback, mobileKeySetupApi)
        // A new listener is made on each call. HmaApplication's lazy mobileKeysHandler calls this
        // once, so each handler gets one listener.
        MobileKeyCallbackInjector.injectReaderConnectionListener(mobileKeyCallback, LockConnectionListener(application))
    }

    override fun inject(reservationBaseActivity: ReservationBaseActivity) {
        // The sync activity's storages and factory are set first. This level then adds its own
        // factory field through its own injector.
        inject(reservationBaseActivity as ReservationSyncActivity)
        ReservationBaseActivityInjector.injectFactory(reservationBaseActivity, viewModelFactory)
    }

    override fun inject(baseEnrollmentController: BaseEnrollmentController) {
        // The enrollment controller gets both storages through BaseFieldInjector but no view model
        // factory.
        BaseFieldInjector.setReservationStore(baseEnrollmentController, reservationStorage)
        BaseFieldInjector.setAssignmentStore(baseEnrollmentController, assignmentStorage)
    }

    override fun inject(reservationSyncActivity: ReservationSyncActivity) {
        // The reservation storage, assignment storage and factory go through separate injector
        // calls. A subclass that skips this overload gets none of them.
        ReservationSyncActivityInjector.injectReservationStorage(reservationSyncActivity, reservationStorage)
        ReservationSyncActivityInjector.injectAssignmentStorage(reservationSyncActivity, assignmentStorage)
        ReservationSyncActivityInjector.injectFactory(reservationSyncActivity, viewModelFactory)
    }

    override fun inject(reservationListActivity: ReservationListActivity) {
        // The list activity gets the sync-level fields first, then its own factory.
        inject(reservationListActivity as ReservationSyncActivity)
        ReservationListActivityInjector.injectFactory(reservationListActivity, viewModelFactory)
    }

    override fun inject(reservationDetailActivity: ReservationDetailActivity) {
        // The cast runs the base chain first, so the detail activity gets the sync, base and its
        // own factory fields, in that order.
        inject(reservationDetailActivity as ReservationBaseActivity)
        ReservationDetailActivityInjector.injectFactory(reservationDetailActivity, viewModelFactory)
    }

    override fun inject(checkInActivity: CheckInActivity) {
        // CheckInActivity has no fields of its own here, so the base chain is all it receives.
        inject(checkInActivity as ReservationBaseActivity)
    }

    override fun inject(reservationDetailView: ReservationDetailView) {
        // The detail view and the widget share the one Picasso and its authenticated client.
        reservationDetailView.picasso = picasso
    }

    override fun inject(reservationWidget: ReservationWidget) {
        reservationWidget.picasso = picasso
    }

    override fun inject(reservationWidgetView: ReservationWidgetView) {
    }

    override fun inject(registerActivity: RegisterActivity) {
        // The register activity gets only the factory. Its RegisterViewModel brings the legal
        // consent repository.
        RegisterActivityInjector.setViewModelFactory(registerActivity, viewModelFactory)
    }

    override fun inject(messageActivity: MessageActivity) {
        // MessageActivity gets only the reservation base chain, with no message fields.
        // MessageHandler receives those instead.
        inject(messageActivity as ReservationBaseActivity)
    }

    override fun inject(messageHandler: MessageHandler) {
        // These are plain property writes with no injector. Each shares the lazy instances, so the
        // handler and FcmRepository use the same message repository.
        messageHandler.messageRemoteSource = messageRemoteSource
        messageHandler.messageRepository = messageRepository
        messageHandler.sessionStorage = sessionStorage
    }

    override fun inject(gcmHandlerService: GcmHandlerService) {
        // The push handler service gets the FCM repository and both storages, so a push can update
        // the stored reservations and assignments.
        GcmHandlerInjector.setFcmRepository(gcmHandlerService, fcmRepository)
        GcmHandlerInjector.setReservationStore(gcmHandlerService, reservationStorage)
        GcmHandlerInjector.setAssignmentStore(gcmHandlerService, assignmentStorage)
    }

    override fun inject(reservationFragment: ReservationFragment) {
        // The fragment's two storage properties are set directly.
        reservationFragment.reservationStorage = reservationStorage
        reservationFragment.assignmentStorage = assignmentStorage
    }

    override fun inject(confirmAuthenticationService: ConfirmAuthenticationService) {
        // From here on, each service or syncer gets one storage: the reservation storage for the
        // authentication confirmation service, SyncReservationService and ReservationSyncer, and
        // the assignment storage for SyncAssignmentService and AssignmentSyncer.
        ConfirmAuthenticationInjector.setReservationStore(confirmAuthenticationService, reservationStorage)
    }

    override fun inject(syncAssignmentService: SyncAssignmentService) {
        SyncAssignmentInjector.setAssignmentStore(syncAssignmentService, assignmentStorage)
    }

    override fun inject(syncReservationService: SyncReservationService) {
        SyncReservationInjector.setReservationStore(syncReservationService, reservationStorage)
    }

    override fun inject(assignmentSyncer: AssignmentSyncer) {
        AssignmentSyncerInjector.setAssignmentStore(assignmentSyncer, assignmentStorage)
    }

    override fun inject(reservationSyncer: ReservationSyncer) {
        ReservationSyncerInjector.setReservationStore(reservationSyncer, reservationStorage)
    }

    override fun inject(developerSettingsActivity: DeveloperSettingsActivity) {
        // The developer settings activity gets the factory by a direct property write. Its view
        // model gets a new NetworkChecker each time.
        developerSettingsActivity.viewModelFactory = viewModelFactory
    }
}
