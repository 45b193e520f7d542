/*
 * Builds ApplicationSyncViewModel instances for Dagger from three providers: a legal consent
 * version repository, an access point repository and key storage. get delegates to create, which
 * asks each provider once per call and hands the results to provideInstance. Every call therefore
 * constructs a new view model. newFactory and provideInstance are static, so generated code can
 * build the factory or the model without an existing instance.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.AccessPointRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository.LegalConsentVersionRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProviderFactory implements Factory<ApplicationSyncViewModel> {

    /**
     * Providers are stored instead of values, so dependencies are fetched at each get rather than
     * at construction.
     */
    private final Provider<LegalConsentVersionRepository> legalConsentVersionRepositoryProvider;
    private final Provider<AccessPointRepository> accessPointRepositoryProvider;
    private final Provider<KeyStorage> keyStoreProvider;

    public ProviderFactory(Provider<LegalConsentVersionRepository> legalConsentVersionRepositoryProvider,
                           Provider<AccessPointRepository> accessPointRepositoryProvider,
                           Provider<KeyStorage> keyStoreProvider) {
        this.legalConsentVersionRepositoryProvider = legalConsentVersionRepositoryProvider;
        this.accessPointRepositoryProvider = accessPointRepositoryProvider;
        this.keyStoreProvider = keyStoreProvider;
    }

    /**
     * Dagger's Factory entry point, which only delegates to create.
     */
    @Override
    public ApplicationSyncViewModel get() {
        return create();
    }

    public ApplicationSyncViewModel create() {
        return provideInstance(legalConsentVersionRepositoryProvider.get(), accessPointRepositoryProvider.get(), keyStoreProvider.get());
    }

    public static ProviderFactory newFactory(Provider<LegalConsentVersionRepository> legalConsentVersionRepository,
                                             Provider<AccessPointRepository> accessPointRepository,
                                             Provider<KeyStorage> keyStore) {
        return new ProviderFactory(legalConsentVersionRepository, accessPointRepository, keyStore);
    }

    /**
     * Lets callers that already hold the three dependencies build the view model without any
     * providers.
     */
    public static ApplicationSyncViewModel provideInstance(LegalConsentVersionRepository legalConsentVersionRepository,
                                                           AccessPointRepository accessPointRepository,
                                                           KeyStorage keyStore) {
        return new ApplicationSyncViewModel(legalConsentVersionRepository, accessPointRepository, keyStore);
    }
}
