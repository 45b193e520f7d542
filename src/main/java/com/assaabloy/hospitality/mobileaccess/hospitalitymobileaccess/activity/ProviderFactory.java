package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.AccessPointRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.LegalConsentVersionRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStore2;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for ApplicationSyncViewModel. Each get() builds a new view model rather than
 * reusing one.
 */
public final class ProviderFactory implements Factory<ApplicationSyncViewModel> {

    private final Provider<LegalConsentVersionRepository> primaryRepositoryProvider;
    private final Provider<AccessPointRepository> linkedRepositoryProvider;
    private final Provider<KeyStore2> keyStoreProvider;

    public ProviderFactory(Provider<LegalConsentVersionRepository> primaryRepositoryProvider,
                           Provider<AccessPointRepository> linkedRepositoryProvider,
                           Provider<KeyStore2> keyStoreProvider) {
        this.primaryRepositoryProvider = primaryRepositoryProvider;
        this.linkedRepositoryProvider = linkedRepositoryProvider;
        this.keyStoreProvider = keyStoreProvider;
    }

    @Override
    public ApplicationSyncViewModel get() {
        return create();
    }

    public ApplicationSyncViewModel create() {
        // Every provider is queried on each call. The argument order must match the
        // ApplicationSyncViewModel constructor.
        return provideInstance(primaryRepositoryProvider.get(), linkedRepositoryProvider.get(), keyStoreProvider.get());
    }

    public static ProviderFactory newFactory(Provider<LegalConsentVersionRepository> primaryRepository,
                                             Provider<AccessPointRepository> linkedRepository,
                                             Provider<KeyStore2> keyStore) {
        return new ProviderFactory(primaryRepository, linkedRepository, keyStore);
    }

    /**
     * Entry point for callers that already hold the three dependencies.
     */
    public static ApplicationSyncViewModel provideInstance(LegalConsentVersionRepository primaryRepository,
                                                           AccessPointRepository linkedRepository,
                                                           KeyStore2 keyStore) {
        return new ApplicationSyncViewModel(primaryRepository, linkedRepository, keyStore);
    }
}
