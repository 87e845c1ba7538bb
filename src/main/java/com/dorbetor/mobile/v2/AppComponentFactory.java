/*
 * Builds the app's dependency graph as four nested scopes: an application component with eleven
 * cached providers for settings, network clients, stores, crypto, account services and device
 * helpers; an activity-retained component holding one lifecycle object; an activity component that
 * exposes the view model keys; and a view-model component that can construct any of thirty-one
 * view models. Each inner scope is reached only through a builder obtained from the scope outside
 * it, and every inner component keeps a reference to the application component so it can pull the
 * cached singletons. Nothing is built until a provider's get() is called, and an integer id inside
 * each SwitchingProvider picks which factory call runs.
 */
package com.dorbetor.mobile.v2;

import android.accounts.AccountManager;
import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import account.AccountHelper;

import auth.ApiClientFactory;
import auth.TokenApi;
import auth.ApiService;
import auth.UserApi;

import bankviewmodel.AddBankAccountViewModelKey;
import bankviewmodel.AddCardViewModelKey;
import bankviewmodel.BankListViewModelKey;
import bankviewmodel.LinkAccountViewModelKey;
import bankviewmodel.PaymentOptionViewModelKey;
import bankviewmodel.VerifyAmountViewModelKey;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.util.security.IpayCryptoManager;
import com.dorbetor.mobile.v2.view.ActBioMetricsSettings;
import com.dorbetor.mobile.v2.view.ActCreateAccount;
import com.dorbetor.mobile.v2.view.ActForgotPassword;
import com.dorbetor.mobile.v2.view.ActForgotPasswordMobileVerify;
import com.dorbetor.mobile.v2.view.ActGuidedWalkScreen;
import com.dorbetor.mobile.v2.view.ActHomePromotionLargeBanner;
import com.dorbetor.mobile.v2.view.ActInitate;
import com.dorbetor.mobile.v2.view.ActIpayContactMethods;
import com.dorbetor.mobile.v2.view.ActLoginNew;
import com.dorbetor.mobile.v2.view.ActNewUserMobileVerification;
import com.dorbetor.mobile.v2.view.ActPersonalInfo;
import com.dorbetor.mobile.v2.view.ActPinAuthorization;
import com.dorbetor.mobile.v2.view.ActRegistrationSuccess;
import com.dorbetor.mobile.v2.view.ActResetPassword;
import com.dorbetor.mobile.v2.view.ActSelectLanguage;
import com.dorbetor.mobile.v2.view.ActSplash;
import com.dorbetor.mobile.v2.view.ActUpdateOldRegisteredCustomer;
import com.dorbetor.mobile.v2.view.ActWelcomeToIpay;
import com.dorbetor.mobile.v2.view.bank.Act3dsVerification;
import com.dorbetor.mobile.v2.view.bank.ActAddBankAccount;
import com.dorbetor.mobile.v2.view.bank.ActAddBankOrCard;
import com.dorbetor.mobile.v2.view.bank.ActAddCard;
import com.dorbetor.mobile.v2.view.bank.ActBankList;
import com.dorbetor.mobile.v2.view.bank.ActLinkAccount;
import com.dorbetor.mobile.v2.view.bank.ActVerifyAmount;
import com.dorbetor.mobile.v2.view.ekyc.ActEkycHome;
import com.dorbetor.mobile.v2.view.ekyc.ActEkycIdentification;
import com.dorbetor.mobile.v2.view.ekyc.ActEkycPersonalInfo;
import com.dorbetor.mobile.v2.view.ekyc.ActEkycResubmit;
import com.dorbetor.mobile.v2.view.home.ActHome;
import com.dorbetor.mobile.v2.view.selfunlock.ActSelfUnlockHome;
import com.dorbetor.mobile.v2.view.selfunlock.ActSelfUnlockMobileVerification;
import com.dorbetor.mobile.v2.view.twofactorauth.ActTwoFactorAuth;
import com.dorbetor.mobile.v2.view.twofactorauth.ActTwoFactorAuthVerification;
import com.dorbetor.mobile.v2.viewmodel.AddBankCardViewModel;
import com.dorbetor.mobile.v2.viewmodel.BaseViewModel;
import com.dorbetor.mobile.v2.viewmodel.BioMetricsSettingsViewModel;
import com.dorbetor.mobile.v2.viewmodel.CreateAccountViewModel;
import com.dorbetor.mobile.v2.viewmodel.ForgotPasswordMobileVerifyViewModel;
import com.dorbetor.mobile.v2.viewmodel.ForgotPasswordViewModel;
import com.dorbetor.mobile.v2.viewmodel.GuidedWalkScreenViewModel;
import com.dorbetor.mobile.v2.viewmodel.HomePromotionLargeViewModel;
import com.dorbetor.mobile.v2.viewmodel.InitiateViewModel;
import com.dorbetor.mobile.v2.viewmodel.LoginViewModel;
import com.dorbetor.mobile.v2.viewmodel.NewUserMobileVerficationViewModel;
import com.dorbetor.mobile.v2.viewmodel.PersonalInfoViewModel;
import com.dorbetor.mobile.v2.viewmodel.PinAuthorizationViewModel;
import com.dorbetor.mobile.v2.viewmodel.ResetPasswordViewModel;
import com.dorbetor.mobile.v2.viewmodel.SelectLanguageViewModel;
import com.dorbetor.mobile.v2.viewmodel.SplashViewModel;
import com.dorbetor.mobile.v2.viewmodel.WelcomeToIpayViewModel;
import com.dorbetor.mobile.v2.viewmodel.bank.AddBankAccountViewModel;
import com.dorbetor.mobile.v2.viewmodel.bank.AddCardViewModel;
import com.dorbetor.mobile.v2.viewmodel.bank.BankListViewModel;
import com.dorbetor.mobile.v2.viewmodel.bank.LinkAccountViewModel;
import com.dorbetor.mobile.v2.viewmodel.bank.PaymentOptionViewModel;
import com.dorbetor.mobile.v2.viewmodel.bank.VerifyAmountViewModel;
import com.dorbetor.mobile.v2.viewmodel.ekyc.EkycResubmitViewModel;
import com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel;
import com.dorbetor.mobile.v2.viewmodel.home.HomeVIewModel;
import com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockMobileVerificationViewModel;
import com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockViewModel;
import com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthVerificationViewModel;
import com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthViewModel;
import com.dorbetor.mobile.viewmodel.MainViewModel;

import app.customer.CustomerApi;
import app.customer.IdsApi;

import di.ProvideAccountHelperFactory;
import di.ProvideAccountManagerFactory;
import di.ProvideApiClientFactory;
import di.ProvideApiClientFactoryFactory;
import di.ProvideConfigApiFactory;
import di.ProvideCustomerApiFactory;
import di.ProvideCustomerStoreFactory;
import di.ProvideIpayCryptoManagerFactory;
import di.ProvideSettingsFactory;
import di.ProvideTokenApiFactory;
import di.ProvideUserApiFactory;

import ekycviewmodel.EkycResubmitViewModelKey;
import ekycviewmodel.EkycViewModelKey;

import homeviewmodel.HomeVIewModelKey;

import mainviewmodel.MainViewModelKey;

import app.network.ApiClient;

import app.repository.MainRepository;

import selfunlockviewmodel.SelfUnlockMobileVerificationViewModelKey;
import selfunlockviewmodel.SelfUnlockViewModelKey;

import twofactorauthviewmodel.TwoFactorAuthVerificationViewModelKey;
import twofactorauthviewmodel.TwoFactorAuthViewModelKey;

import viewmodel.AddBankCardViewModelKey;
import viewmodel.BaseViewModelKey;
import viewmodel.BioMetricsSettingsViewModelKey;
import viewmodel.CreateAccountViewModelKey;
import viewmodel.ForgotPasswordMobileVerifyViewModelKey;
import viewmodel.ForgotPasswordViewModelKey;
import viewmodel.GuidedWalkScreenViewModelKey;
import viewmodel.HomePromotionLargeViewModelKey;
import viewmodel.InitiateViewModelKey;
import viewmodel.LoginViewModelKey;
import viewmodel.NewUserMobileVerificationViewModelKey;
import viewmodel.PersonalInfoViewModelKey;
import viewmodel.PinAuthorizationViewModelKey;
import viewmodel.ResetPasswordViewModelKey;
import viewmodel.SelectLanguageViewModelKey;
import viewmodel.SplashViewModelKey;
import viewmodel.WelcomeToIpayViewModelKey;

import java.util.Map;
import java.util.Set;

/**
 * Entry point for the graph: it has no instance state and only offers builder(), so the graph is
 * reached through a Builder that produces one application component per build() call.
 */
public final class AppComponentFactory {
  /**
   * Returns a fresh Builder on every call, and build() creates a new AppComponentImpl each time.
   * Two builds therefore give two independent application components, each with its own cached
   * singletons, so the caller should keep only one.
   */
  public static AppComponentFactory.Builder builder() {
    return new AppComponentFactory.Builder();
  }

  /**
   * Collects the single required input, the application context module, and turns it into an
   * AppComponentImpl. build() does not reset the builder, so calling it twice returns two
   * components that share the same module but no cached objects.
   */
  public static final class Builder {
    /**
     * Null until setApplicationModule is called; build() checks it instead of falling back to a
     * default.
     */
    private dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule;

    public ServiceComponentBase build() {
      // Fails fast when setApplicationModule was never called, naming ApplicationContextModule in
      // the error. A missing module therefore shows up here rather than as a null context inside a
      // later provider call.
      dagger.internal.Preconditions.checkBuilderRequirement(applicationModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
      // The concrete AppComponentImpl stays private to this class; callers work only against
      // ServiceComponentBase.
      return new AppComponentFactory.AppComponentImpl(applicationModule);
    }

    /**
     * Stores the module and returns this so calls can be chained before build(). A null argument
     * is rejected here, at the call that passed it, instead of being deferred to build().
     */
    public AppComponentFactory.Builder setApplicationModule(dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule) {
      this.applicationModule = dagger.internal.Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Private, so the only way to get a Builder is AppComponentFactory.builder().
     */
    private Builder() {}
  }

  /**
   * Application-level scope. It owns the context module and eleven providers, each wrapped in
   * DoubleCheck, so the object behind each one is created on first use and then reused by every
   * retained, activity and view-model component built from this instance.
   */
  private static final class AppComponentImpl extends ServiceComponentBase {
    /**
     * Source of the application Context and Application. Provider cases and view model
     * constructors reach it through the ApplicationContextModule factory calls; it is final and
     * set once in the constructor.
     */
    private final dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule;

    /**
     * Self reference handed to each SwitchingProvider, so provider cases read sibling provider
     * fields lazily at get() time instead of capturing them during construction.
     */
    private final AppComponentImpl component = this;

    /**
     * Cached ApiClientFactory built from settings and context. tokenStore, userStore and
     * configStore are each derived from it, so all three share one client factory.
     */
    private javax.inject.Provider<ApiClientFactory> apiClient;

    /**
     * Cached Settings. It is read by the ApiClientFactory, by both customer-side stores, by the
     * repository and by nearly every view model, so the first consumer of any of these creates it.
     */
    private javax.inject.Provider<Settings> settings;

    private javax.inject.Provider<TokenApi> tokenStore;

    private javax.inject.Provider<ApiService> userStore;

    private javax.inject.Provider<UserApi> configStore;

    /**
     * Cached network ApiClient built from the context alone; localStore and remoteStore both wrap
     * this same instance.
     */
    private javax.inject.Provider<ApiClient> dataSource;

    private javax.inject.Provider<IdsApi> localStore;

    private javax.inject.Provider<CustomerApi> remoteStore;

    /**
     * This provider and the two below depend only on the application context. Specific view models
     * use them; the repository inputs do not.
     */
    private javax.inject.Provider<IpayCryptoManager> cryptoManager;

    private javax.inject.Provider<AccountManager> accountManager;

    private javax.inject.Provider<AccountHelper> deviceInfo;

    /**
     * Stores the module before initialize runs, because provider cases later read
     * applicationModule from this object whenever they build context-dependent objects.
     */
    private AppComponentImpl(dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule) {
      this.applicationModule = applicationModule;
      initialize(applicationModule);

    }

    /**
     * Assigns all eleven cached providers. No provider runs here: each SwitchingProvider only
     * records the component and an id. Assignment order therefore does not matter, as long as no
     * get() call happens before this method returns. The id given to each SwitchingProvider must
     * match the case in its get() that builds the declared type, because the cast there is
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule) {
      // Ids do not follow field order; settings uses 2 and apiClient uses 1. The only thing tying
      // a field to its object is the id passed here.
      this.settings = dagger.internal.DoubleCheck.provider(new SwitchingProvider<Settings>(component, 2));
      this.apiClient = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ApiClientFactory>(component, 1));
      // Lazy chaining in practice: the first tokenStore.get() runs case 0, which calls
      // apiClient.get() and so runs case 1, which calls settings.get() and runs case 2. All three
      // results are then cached, so a later userStore.get() runs only case 3 and reuses the cached
      // client factory.
      this.tokenStore = dagger.internal.DoubleCheck.provider(new SwitchingProvider<TokenApi>(component, 0));
      this.userStore = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ApiService>(component, 3));
      this.configStore = dagger.internal.DoubleCheck.provider(new SwitchingProvider<UserApi>(component, 4));
      // dataSource (id 6) must exist before localStore (id 5) or remoteStore (id 7) can be built.
      // It is resolved on demand inside those cases, so its field only has to be assigned by the
      // time get() is first called.
      this.dataSource = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ApiClient>(component, 6));
      this.localStore = dagger.internal.DoubleCheck.provider(new SwitchingProvider<IdsApi>(component, 5));
      this.remoteStore = dagger.internal.DoubleCheck.provider(new SwitchingProvider<CustomerApi>(component, 7));
      this.cryptoManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<IpayCryptoManager>(component, 8));
      this.accountManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AccountManager>(component, 9));
      this.deviceInfo = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AccountHelper>(component, 10));
    }

    @Override
    public void injectApplication(IPayApplication application) {
    }

    /**
     * Each call returns a new builder, and each build() from it yields a new
     * ActivityRetainedComponentImpl. All of them share this application component and therefore
     * the same cached singletons.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(component);
    }

    /**
     * Needs no input beyond the application component captured at construction, so build() can be
     * called directly.
     */
    private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
      private final AppComponentImpl appComponent;


      /**
       * Creates a new retained component on every call; build() changes none of the builder's
       * state.
       */
      @Override
      public ApplicationComponentBase build() {
        return new AppComponentFactory.ActivityRetainedComponentImpl(appComponent);
      }


      private ActivityRetainedComponentBuilder(final AppComponentImpl appComponent) {

        this.appComponent = appComponent;
      }
    }

    /**
     * Application-scope provider that dispatches on a fixed id. It holds no cached value itself;
     * caching comes from the DoubleCheck wrapper in initialize, so get() on a bare
     * SwitchingProvider would build a fresh object every time.
     */
    private static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
      private final AppComponentImpl appComponent;

      /**
       * Selects the case in get(); valid values are 0 through 10.
       */
      private final int providerId;

      /**
       * Only stores references, so creating all eleven instances in initialize does no dependency
       * work.
       */
      SwitchingProvider(AppComponentImpl appComponent, int providerId) {
        this.appComponent = appComponent;
        this.providerId = providerId;
      }

      /**
       * Because T is erased, the (T) casts are not checked here. If an id and its declared type
       * ever disagree, the failure appears as a ClassCastException where the caller uses the
       * result, not inside this method.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (providerId) {
          case 0: // auth.TokenApi 
          // Built from the shared client factory, so the token side uses the same configured
          // client factory as the user and config sides.
          return (T) ProvideTokenApiFactory.provideTokenApi(appComponent.apiClient.get());

          case 1: // auth.ApiClientFactory 
          // Takes Settings first and the application Context second. Because settings is resolved
          // here, the first use of the client factory also creates Settings.
          return (T) ProvideApiClientFactoryFactory.provideApiClientFactory(appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          case 2: // com.dorbetor.mobile.util.entity.Settings 
          // End of the settings chain: depends only on the application Context, so it can be built
          // at any point without touching network objects.
          return (T) ProvideSettingsFactory.provideSettings(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          case 3: // auth.UserApi 
          // Feeds the userStore field. It reuses the cached client factory from case 1, so once
          // tokenStore exists this case builds only its own object.
          return (T) ProvideUserApiFactory.provideUserApi(appComponent.apiClient.get());

          case 4: // auth.ConfigApi 
          // Feeds the configStore field, also from the cached client factory. Cases 0, 3 and 4
          // differ only in which factory method wraps it.
          return (T) ProvideConfigApiFactory.provideConfigApi(appComponent.apiClient.get());

          case 5: // customer.CustomerStore 
          // Feeds localStore from Settings plus the cached ApiClient of case 6; the first use runs
          // case 6 if the client has not been created yet.
          return (T) ProvideCustomerStoreFactory.provideCustomerStore(appComponent.settings.get(), appComponent.dataSource.get());

          case 6: // app.network.ApiClient 
          // Depends only on the Context, so it is independent of the ApiClientFactory chain of
          // cases 0, 1, 3 and 4.
          return (T) ProvideApiClientFactory.provideApiClient(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          case 7: // app.customer.CustomerApi 
          // Feeds remoteStore with the same two inputs as case 5, so both stores share one
          // Settings and one ApiClient instance.
          return (T) ProvideCustomerApiFactory.provideCustomerApi(appComponent.settings.get(), appComponent.dataSource.get());

          case 8: // com.dorbetor.mobile.util.security.IpayCryptoManager 
          // Cases 8 to 10 take only the application Context and pull in no other provider.
          return (T) ProvideIpayCryptoManagerFactory.provideIpayCryptoManager(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          case 9: // android.accounts.AccountManager 
          return (T) ProvideAccountManagerFactory.provideAccountManager(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          case 10: // account.AccountHelper 
          return (T) ProvideAccountHelperFactory.provideAccountHelper(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          // An id outside 0 to 10 means a provider was wired without a matching case; the
          // AssertionError carries the bad id.
          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * Scope that survives configuration changes of an activity. It adds a single cached
   * ActivityRetainedLifecycle and passes its own reference, together with the application
   * component, to every activity component builder it creates.
   */
  private static final class ActivityRetainedComponentImpl extends ApplicationComponentBase {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl component = this;

    /**
     * Wrapped in DoubleCheck, so getActivityRetainedLifecycle returns one lifecycle object for the
     * whole life of this retained component; a different retained component gets its own.
     */
    private javax.inject.Provider<dagger.hilt.android.ActivityRetainedLifecycle> activityRetainedLifecycle;

    /**
     * Keeps the parent application component so builders created later can pass it down.
     * initialize only wires the provider and creates nothing.
     */
    private ActivityRetainedComponentImpl(AppComponentImpl appComponent) {
      this.appComponent = appComponent;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.activityRetainedLifecycle = dagger.internal.DoubleCheck.provider(new SwitchingProvider<dagger.hilt.android.ActivityRetainedLifecycle>(appComponent, component, 0));
    }

    /**
     * The first call creates the lifecycle through the Hilt lifecycle module factory; later calls
     * return the cached instance.
     */
    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycle.get();
    }

    /**
     * Returns a new builder on each call; the caller must supply the activity before build().
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder(appComponent, component);
    }

    /**
     * Uses the same dispatch scheme as the application-level provider, with only id 0 defined.
     */
    private static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedComponentImpl activityRetainedComponent;

      private final int providerId;

      SwitchingProvider(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
          int providerId) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.providerId = providerId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (providerId) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The factory takes no arguments and creates a new lifecycle each call, so the
          // one-instance behaviour depends entirely on the DoubleCheck wrapper set up in
          // initialize.
          return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Only id 0 exists in this scope; any other value fails with the id in the error.
          default: throw new AssertionError(providerId);
        }
      }

    }
  }

  /**
   * Collects the one required Activity and builds an activity-scope component bound to the
   * application and retained components it was created from.
   */
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * Null until activity() is called; build() will not proceed while it is still null.
     */
    private Activity activity;

    private ActivityComponentBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    /**
     * Rejects a null activity immediately and returns this for chaining.
     */
    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = dagger.internal.Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public InjectorRegistry build() {
      // Throws if activity() was never called, naming Activity.class in the error.
      dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Builds a new ActivityComponentImpl on every call, passing the Activity together with both
      // parent components.
      return new ActivityComponentImpl(appComponent, activityRetainedComponent, activity);
    }
  }

  /**
   * Activity scope. Its job is to give Hilt's view model factory the set of view model keys and a
   * builder for the view-model scope.
   */
  private static final class ActivityComponentImpl extends InjectorRegistry {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ActivityComponentImpl component = this;

    private ActivityComponentImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponent,
        Activity activityParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponent;

    }

    /**
     * Builds a new factory on each call from getInjectorKeys and a fresh
     * ViewModelComponentBuilder. That builder carries the same application and retained
     * components, so view models created through it share the application-level singletons.
     */
    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getInjectorKeys(), new ViewModelComponentBuilder(appComponent, activityRetainedComponent));
    }

    @Override
    public void injectSelectLanguage(ActSelectLanguage arg0) {
    }


    @Override
    public void onVerifyAmount(ActVerifyAmount arg0) {
    }

    @Override
    public void injectPinAuthorization(ActPinAuthorization arg0) {
    }

    @Override
    public void injectActBase(ActBase arg0) {
    }

    @Override
    public void injectActTwoFactorAuthVerification(ActTwoFactorAuthVerification arg0) {
    }

    @Override
    public void injectActTwoFactorAuth(ActTwoFactorAuth arg0) {
    }


    @Override
    public void injectSplash(ActSplash arg0) {
    }

    @Override
    public void injectBioMetricsSettings(ActBioMetricsSettings arg0) {
    }

    @Override
    public void injectGuidedWalkScreen(ActGuidedWalkScreen arg0) {
    }

    @Override
    public void injectHomePromotionLargeBanner(ActHomePromotionLargeBanner arg0) {
    }

    @Override
    public void onBankList(ActBankList arg0) {
    }

    @Override
    public void injectNewUserMobileVerification(ActNewUserMobileVerification arg0) {
    }

    @Override
    public void injectInitate(ActInitate arg0) {
    }

    @Override
    public void injectPersonalInfo(ActPersonalInfo arg0) {
    }

    @Override
    public void injectCreateAccount(ActCreateAccount arg0) {
    }

    @Override
    public void injectIpayContactMethods(ActIpayContactMethods arg0) {
    }

    @Override
    public void injectWelcomeToIpay(ActWelcomeToIpay arg0) {
    }

    @Override
    public void injectForgotPassword(ActForgotPassword arg0) {
    }

    @Override
    public void injectForgotPasswordMobileVerify(ActForgotPasswordMobileVerify arg0) {
    }

    @Override
    public void injectResetPassword(ActResetPassword arg0) {
    }

    @Override
    public void injectRegistrationSuccess(ActRegistrationSuccess arg0) {
    }

    @Override
    public void injectUpdateOldRegisteredCustomer(ActUpdateOldRegisteredCustomer arg0) {
    }

    @Override
    public void injectLoginNew(ActLoginNew arg0) {
    }

    @Override
    public void onHome(ActHome arg0) {
    }

    @Override
    public void onAddCard(ActAddCard arg0) {
    }

    @Override
    public void onLinkAccount(ActLinkAccount arg0) {
    }

    @Override
    public void onAddBankAccount(ActAddBankAccount arg0) {
    }

    @Override
    public void on3dsVerification(Act3dsVerification arg0) {
    }

    @Override
    public void onEkycHome(ActEkycHome arg0) {
    }

    @Override
    public void onEkycPersonalInfo(ActEkycPersonalInfo arg0) {
    }

    @Override
    public void onEkycIdentification(ActEkycIdentification arg0) {
    }

    @Override
    public void onAddBankOrCard(ActAddBankOrCard arg0) {
    }

    @Override
    public void onSelfUnlockHome(ActSelfUnlockHome arg0) {
    }

    @Override
    public void onSelfUnlockMobileVerification(ActSelfUnlockMobileVerification arg0) {
    }

    @Override
    public void onEkycResubmit(ActEkycResubmit arg0) {
    }

    /**
     * Returns the keys of the 31 view models this graph can build, one per provider in
     * ViewModelComponentImpl. Adding a view model means adding its key here, a provider field with
     * a new id, a switch case, and a map entry in getHiltViewModelMap.
     */
    @SuppressWarnings("unchecked")
    public Set<String> getInjectorKeys() {
      // Uses the Guava overload that takes six leading elements plus a varargs array for the rest:
      // 6 + 25 = 31 keys. ImmutableSet.of drops duplicates silently, so two view models returning
      // the same key would shrink the set without any error. A new set is built on every call.
      return ImmutableSet.<String>of(AddBankAccountViewModelKey.getKey(), AddBankCardViewModelKey.getKey(), AddCardViewModelKey.getKey(), BankListViewModelKey.getKey(), BaseViewModelKey.getKey(), BioMetricsSettingsViewModelKey.getKey(), new String[]{CreateAccountViewModelKey.getKey(), EkycResubmitViewModelKey.getKey(), EkycViewModelKey.getKey(), ForgotPasswordMobileVerifyViewModelKey.getKey(), ForgotPasswordViewModelKey.getKey(), GuidedWalkScreenViewModelKey.getKey(), HomePromotionLargeViewModelKey.getKey(), HomeVIewModelKey.getKey(), InitiateViewModelKey.getKey(), LinkAccountViewModelKey.getKey(), LoginViewModelKey.getKey(), MainViewModelKey.getKey(), NewUserMobileVerificationViewModelKey.getKey(), PaymentOptionViewModelKey.getKey(), PersonalInfoViewModelKey.getKey(), PinAuthorizationViewModelKey.getKey(), ResetPasswordViewModelKey.getKey(), SelectLanguageViewModelKey.getKey(), SelfUnlockMobileVerificationViewModelKey.getKey(), SelfUnlockViewModelKey.getKey(), SplashViewModelKey.getKey(), TwoFactorAuthVerificationViewModelKey.getKey(), TwoFactorAuthViewModelKey.getKey(), VerifyAmountViewModelKey.getKey(), WelcomeToIpayViewModelKey.getKey()});
    }

    
  }

  /**
   * Collects the SavedStateHandle and ViewModelLifecycle that the view-model scope requires, then
   * builds a ViewModelComponentImpl from them.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * This field and viewModelLifecycle both start null and must be set through their setters;
     * build() checks each one.
     */
    private SavedStateHandle savedStateHandleHolder;

    private dagger.hilt.android.ViewModelLifecycle viewModelLifecycle;

    private ViewModelComponentBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    /**
     * A null handle is rejected here, before build() runs.
     */
    @Override
    public ViewModelComponentBuilder savedStateHandle(
        SavedStateHandle savedStateHandleHolder) {
      this.savedStateHandleHolder = dagger.internal.Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(
        dagger.hilt.android.ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = dagger.internal.Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      // Both requirement checks run before the component is created, so a partly configured
      // builder fails at build() with the missing type named.
      dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandle.class);
      dagger.internal.Preconditions.checkBuilderRequirement(viewModelLifecycle, dagger.hilt.android.ViewModelLifecycle.class);
      // Each build() produces an independent view model component with its own 31 providers.
      return new ViewModelComponentImpl(appComponent, activityRetainedComponent, savedStateHandleHolder, viewModelLifecycle);
    }
  }

  /**
   * View-model scope. It owns 31 providers, one per view model, and none is wrapped in
   * DoubleCheck, so each get() constructs a new view model; only the application-level inputs
   * passed to them are shared.
   */
  private static final class ViewModelComponentImpl extends ActivityComponentBase {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    /**
     * Each provider field is assigned in initialize with an id from 0 to 30, and that id must
     * match its case in SwitchingProvider.get().
     */
    private javax.inject.Provider<AddBankAccountViewModel> addBankAccountViewModelProvider;

    private javax.inject.Provider<AddBankCardViewModel> addBankCardViewModelProvider;

    private javax.inject.Provider<AddCardViewModel> addCardViewModelProvider;

    private javax.inject.Provider<BankListViewModel> bankListViewModelProvider;

    private javax.inject.Provider<BaseViewModel> baseViewModelProvider;

    private javax.inject.Provider<BioMetricsSettingsViewModel> bioMetricsSettingsViewModelProvider;

    private javax.inject.Provider<CreateAccountViewModel> createAccountViewModelProvider;

    private javax.inject.Provider<EkycResubmitViewModel> ekycResubmitViewModelProvider;

    private javax.inject.Provider<EkycViewModel> ekycViewModelProvider;

    private javax.inject.Provider<ForgotPasswordMobileVerifyViewModel> forgotPasswordMobileVerifyViewModelProvider;

    private javax.inject.Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;

    private javax.inject.Provider<GuidedWalkScreenViewModel> guidedWalkScreenViewModelProvider;

    private javax.inject.Provider<HomePromotionLargeViewModel> homePromotionLargeViewModelProvider;

    private javax.inject.Provider<HomeVIewModel> homeViewModelProvider;

    private javax.inject.Provider<InitiateViewModel> initiateViewModelProvider;

    private javax.inject.Provider<LinkAccountViewModel> linkAccountViewModelProvider;

    private javax.inject.Provider<LoginViewModel> loginViewModelProvider;

    private javax.inject.Provider<MainViewModel> mainViewModelProvider;

    private javax.inject.Provider<NewUserMobileVerficationViewModel> newUserMobileVerficationViewModelProvider;

    private javax.inject.Provider<PaymentOptionViewModel> paymentOptionViewModelProvider;

    private javax.inject.Provider<PersonalInfoViewModel> personalInfoViewModelProvider;

    private javax.inject.Provider<PinAuthorizationViewModel> pinAuthorizationViewModelProvider;

    private javax.inject.Provider<ResetPasswordViewModel> resetPasswordViewModelProvider;

    private javax.inject.Provider<SelectLanguageViewModel> selectLanguageViewModelProvider;

    private javax.inject.Provider<SelfUnlockMobileVerificationViewModel> selfUnlockMobileVerificationViewModelProvider;

    private javax.inject.Provider<SelfUnlockViewModel> selfUnlockViewModelProvider;

    private javax.inject.Provider<SplashViewModel> splashViewModelProvider;

    private javax.inject.Provider<TwoFactorAuthVerificationViewModel> twoFactorAuthVerificationViewModelProvider;

    private javax.inject.Provider<TwoFactorAuthViewModel> twoFactorAuthViewModelProvider;

    private javax.inject.Provider<VerifyAmountViewModel> verifyAmountViewModelProvider;

    private javax.inject.Provider<WelcomeToIpayViewModel> welcomeToIpayViewModelProvider;

    /**
     * Saves both parent components and wires the providers; the saved state handle and lifecycle
     * are passed on to initialize.
     */
    private ViewModelComponentImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponent, SavedStateHandle savedStateHandleHolderParam,
        dagger.hilt.android.ViewModelLifecycle viewModelLifecycleParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponent;

      initialize(savedStateHandleHolderParam, viewModelLifecycleParam);

    }

    // Shared repository handed to every view model built by this component
    private MainRepository createViewModelDependencies() {
      // Creates a new MainRepository on every call. Its six inputs (tokenStore, userStore,
      // configStore, settings, localStore, remoteStore) come from cached application providers, so
      // separate repositories still wrap the same token, user, config, settings and store objects.
      // If no earlier consumer has built them, the first call builds the ApiClientFactory and
      // ApiClient chains.
      return new MainRepository(appComponent.tokenStore.get(), appComponent.userStore.get(), appComponent.configStore.get(), appComponent.settings.get(), appComponent.localStore.get(), appComponent.remoteStore.get());
    }

    /**
     * Only creates provider objects; no view model or repository is built until a provider's get()
     * runs. The ids follow the alphabetical order of the view model simple class names, the same
     * order used in the key set and the map. Lookups are by key, so this order is a convention and
     * nothing depends on it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleHolderParam,
        final dagger.hilt.android.ViewModelLifecycle viewModelLifecycleParam) {
      this.addBankAccountViewModelProvider = new SwitchingProvider<AddBankAccountViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 0);
      this.addBankCardViewModelProvider = new SwitchingProvider<AddBankCardViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 1);
      this.addCardViewModelProvider = new SwitchingProvider<AddCardViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 2);
      this.bankListViewModelProvider = new SwitchingProvider<BankListViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 3);
      this.baseViewModelProvider = new SwitchingProvider<BaseViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 4);
      this.bioMetricsSettingsViewModelProvider = new SwitchingProvider<BioMetricsSettingsViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 5);
      this.createAccountViewModelProvider = new SwitchingProvider<CreateAccountViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 6);
      this.ekycResubmitViewModelProvider = new SwitchingProvider<EkycResubmitViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 7);
      this.ekycViewModelProvider = new SwitchingProvider<EkycViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 8);
      this.forgotPasswordMobileVerifyViewModelProvider = new SwitchingProvider<ForgotPasswordMobileVerifyViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 9);
      this.forgotPasswordViewModelProvider = new SwitchingProvider<ForgotPasswordViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 10);
      this.guidedWalkScreenViewModelProvider = new SwitchingProvider<GuidedWalkScreenViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 11);
      this.homePromotionLargeViewModelProvider = new SwitchingProvider<HomePromotionLargeViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 12);
      this.homeViewModelProvider = new SwitchingProvider<HomeVIewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 13);
      this.initiateViewModelProvider = new SwitchingProvider<InitiateViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 14);
      this.linkAccountViewModelProvider = new SwitchingProvider<LinkAccountViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 15);
      this.loginViewModelProvider = new SwitchingProvider<LoginViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 16);
      this.mainViewModelProvider = new SwitchingProvider<MainViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 17);
      this.newUserMobileVerficationViewModelProvider = new SwitchingProvider<NewUserMobileVerficationViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 18);
      this.paymentOptionViewModelProvider = new SwitchingProvider<PaymentOptionViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 19);
      this.personalInfoViewModelProvider = new SwitchingProvider<PersonalInfoViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 20);
      this.pinAuthorizationViewModelProvider = new SwitchingProvider<PinAuthorizationViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 21);
      this.resetPasswordViewModelProvider = new SwitchingProvider<ResetPasswordViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 22);
      this.selectLanguageViewModelProvider = new SwitchingProvider<SelectLanguageViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 23);
      this.selfUnlockMobileVerificationViewModelProvider = new SwitchingProvider<SelfUnlockMobileVerificationViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 24);
      this.selfUnlockViewModelProvider = new SwitchingProvider<SelfUnlockViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 25);
      this.splashViewModelProvider = new SwitchingProvider<SplashViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 26);
      this.twoFactorAuthVerificationViewModelProvider = new SwitchingProvider<TwoFactorAuthVerificationViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 27);
      this.twoFactorAuthViewModelProvider = new SwitchingProvider<TwoFactorAuthViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 28);
      this.verifyAmountViewModelProvider = new SwitchingProvider<VerifyAmountViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 29);
      this.welcomeToIpayViewModelProvider = new SwitchingProvider<WelcomeToIpayViewModel>(appComponent, activityRetainedComponent, viewModelComponentImpl, 30);
    }

    /**
     * Maps each view model's fully qualified class name, as a string, to its provider. A new map
     * is built on each call, but it holds the same provider fields, so repeated calls do not
     * change what gets created.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // builderWithExpectedSize(31) presizes the builder for the 31 entries, and the raw Provider
      // casts let typed providers sit under Provider<ViewModel>. Guava's build() throws if a key
      // is put twice, so a duplicate name fails on the first call instead of replacing an entry.
      // The MainViewModel key lies outside the v2 package, unlike all the others.
      return ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(31).put("com.dorbetor.mobile.v2.viewmodel.bank.AddBankAccountViewModel", ((javax.inject.Provider) (addBankAccountViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.AddBankCardViewModel", ((javax.inject.Provider) (addBankCardViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.AddCardViewModel", ((javax.inject.Provider) (addCardViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.BankListViewModel", ((javax.inject.Provider) (bankListViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.BaseViewModel", ((javax.inject.Provider) (baseViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.BioMetricsSettingsViewModel", ((javax.inject.Provider) (bioMetricsSettingsViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.CreateAccountViewModel", ((javax.inject.Provider) (createAccountViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ekyc.EkycResubmitViewModel", ((javax.inject.Provider) (ekycResubmitViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel", ((javax.inject.Provider) (ekycViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ForgotPasswordMobileVerifyViewModel", ((javax.inject.Provider) (forgotPasswordMobileVerifyViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ForgotPasswordViewModel", ((javax.inject.Provider) (forgotPasswordViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.GuidedWalkScreenViewModel", ((javax.inject.Provider) (guidedWalkScreenViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.HomePromotionLargeViewModel", ((javax.inject.Provider) (homePromotionLargeViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.home.HomeVIewModel", ((javax.inject.Provider) (homeViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.InitiateViewModel", ((javax.inject.Provider) (initiateViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.LinkAccountViewModel", ((javax.inject.Provider) (linkAccountViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.LoginViewModel", ((javax.inject.Provider) (loginViewModelProvider))).put("com.dorbetor.mobile.viewmodel.MainViewModel", ((javax.inject.Provider) (mainViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.NewUserMobileVerficationViewModel", ((javax.inject.Provider) (newUserMobileVerficationViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.PaymentOptionViewModel", ((javax.inject.Provider) (paymentOptionViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.PersonalInfoViewModel", ((javax.inject.Provider) (personalInfoViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.PinAuthorizationViewModel", ((javax.inject.Provider) (pinAuthorizationViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ResetPasswordViewModel", ((javax.inject.Provider) (resetPasswordViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.SelectLanguageViewModel", ((javax.inject.Provider) (selectLanguageViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockMobileVerificationViewModel", ((javax.inject.Provider) (selfUnlockMobileVerificationViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockViewModel", ((javax.inject.Provider) (selfUnlockViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.SplashViewModel", ((javax.inject.Provider) (splashViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthVerificationViewModel", ((javax.inject.Provider) (twoFactorAuthVerificationViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthViewModel", ((javax.inject.Provider) (twoFactorAuthViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.VerifyAmountViewModel", ((javax.inject.Provider) (verifyAmountViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.WelcomeToIpayViewModel", ((javax.inject.Provider) (welcomeToIpayViewModelProvider))).build();
    }

    /**
     * View-model-scope dispatcher. It holds all three component references so its cases can reach
     * application singletons and the repository factory method, and it builds a new object on
     * every get().
     */
    private static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedComponentImpl activityRetainedComponent;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int providerId;

      SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedComponentImpl activityRetainedComponent,
          ViewModelComponentImpl viewModelComponentImpl, int providerId) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.providerId = providerId;
      }

      /**
       * Trace for the LoginViewModel provider (id 16) on a cold start: get() builds a new
       * MainRepository, which creates the ApiClientFactory through settings, then the token, user
       * and config objects, then the ApiClient and both stores. It then resolves accountManager
       * (application case 9) and the Application. A second LoginViewModel gets a new repository
       * and a new view model, but every application-level object comes from cache.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (providerId) {
          case 0: // com.dorbetor.mobile.v2.viewmodel.bank.AddBankAccountViewModel 
          // Most cases have this shape: a new repository, the cached Settings and the Application
          // from the context module. Cases 4, 16, 17, 21, 23, 25 and 26 differ.
          return (T) new AddBankAccountViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 1: // com.dorbetor.mobile.v2.viewmodel.AddBankCardViewModel 
          return (T) new AddBankCardViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 2: // com.dorbetor.mobile.v2.viewmodel.bank.AddCardViewModel 
          return (T) new AddCardViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 3: // com.dorbetor.mobile.v2.viewmodel.bank.BankListViewModel 
          return (T) new BankListViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 4: // com.dorbetor.mobile.v2.viewmodel.BaseViewModel 
          // Adds the cached IpayCryptoManager between Settings and the Application; no other view
          // model case resolves cryptoManager.
          return (T) new BaseViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.cryptoManager.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 5: // com.dorbetor.mobile.v2.viewmodel.BioMetricsSettingsViewModel 
          return (T) new BioMetricsSettingsViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 6: // com.dorbetor.mobile.v2.viewmodel.CreateAccountViewModel 
          return (T) new CreateAccountViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 7: // com.dorbetor.mobile.v2.viewmodel.ekyc.EkycResubmitViewModel 
          return (T) new EkycResubmitViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 8: // com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel 
          return (T) new EkycViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 9: // com.dorbetor.mobile.v2.viewmodel.ForgotPasswordMobileVerifyViewModel 
          return (T) new ForgotPasswordMobileVerifyViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 10: // com.dorbetor.mobile.v2.viewmodel.ForgotPasswordViewModel 
          return (T) new ForgotPasswordViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 11: // com.dorbetor.mobile.v2.viewmodel.GuidedWalkScreenViewModel 
          return (T) new GuidedWalkScreenViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 12: // com.dorbetor.mobile.v2.viewmodel.HomePromotionLargeViewModel 
          return (T) new HomePromotionLargeViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 13: // com.dorbetor.mobile.v2.viewmodel.home.HomeVIewModel 
          return (T) new HomeVIewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 14: // com.dorbetor.mobile.v2.viewmodel.InitiateViewModel 
          return (T) new InitiateViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 15: // com.dorbetor.mobile.v2.viewmodel.bank.LinkAccountViewModel 
          return (T) new LinkAccountViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 16: // com.dorbetor.mobile.v2.viewmodel.LoginViewModel 
          // Adds the cached AccountManager as the third argument; cases 21 and 25 do the same.
          return (T) new LoginViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.accountManager.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 17: // com.dorbetor.mobile.viewmodel.MainViewModel 
          // Takes only the repository, so it passes neither Settings nor the Application directly,
          // although building the repository still resolves Settings.
          return (T) new MainViewModel(viewModelComponentImpl.createViewModelDependencies());

          case 18: // com.dorbetor.mobile.v2.viewmodel.NewUserMobileVerficationViewModel 
          return (T) new NewUserMobileVerficationViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 19: // com.dorbetor.mobile.v2.viewmodel.bank.PaymentOptionViewModel 
          return (T) new PaymentOptionViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 20: // com.dorbetor.mobile.v2.viewmodel.PersonalInfoViewModel 
          return (T) new PersonalInfoViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 21: // com.dorbetor.mobile.v2.viewmodel.PinAuthorizationViewModel 
          return (T) new PinAuthorizationViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.accountManager.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 22: // com.dorbetor.mobile.v2.viewmodel.ResetPasswordViewModel 
          return (T) new ResetPasswordViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 23: // com.dorbetor.mobile.v2.viewmodel.SelectLanguageViewModel 
          // The only case that builds no repository. It needs just the cached Settings, so
          // creating it does not start the network client or store chains.
          return (T) new SelectLanguageViewModel(appComponent.settings.get());

          case 24: // com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockMobileVerificationViewModel 
          return (T) new SelfUnlockMobileVerificationViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 25: // com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockViewModel 
          return (T) new SelfUnlockViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.accountManager.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 26: // com.dorbetor.mobile.v2.viewmodel.SplashViewModel 
          // Adds the cached AccountHelper from deviceInfo; no other view model case resolves that
          // provider.
          return (T) new SplashViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.deviceInfo.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 27: // com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthVerificationViewModel 
          return (T) new TwoFactorAuthVerificationViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 28: // com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthViewModel 
          return (T) new TwoFactorAuthViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 29: // com.dorbetor.mobile.v2.viewmodel.bank.VerifyAmountViewModel 
          return (T) new VerifyAmountViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 30: // com.dorbetor.mobile.v2.viewmodel.WelcomeToIpayViewModel 
          return (T) new WelcomeToIpayViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          // Ids outside 0 to 30 have no case; reaching this line means a provider field was wired
          // with an id that get() does not handle.
          default: throw new AssertionError(providerId);
        }
      }

    }
  }
}
