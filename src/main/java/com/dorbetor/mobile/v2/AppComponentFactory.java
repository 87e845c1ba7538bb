package com.dorbetor.mobile.v2;

import android.accounts.AccountManager;
import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import account.AccountHelper;

import auth.ApiClientFactory;
import auth.ConfigApi;
import auth.TokenApi;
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
import com.dorbetor.mobile.v2.utill.security.IpayCryptoManager;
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
import customer.CustomerStore;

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
 * Root of the dependency graph. The nesting runs application, then activity-retained, then
 * activity, then view model. Each inner component holds references to its outer ones, so every
 * binding it reads from an outer component resolves to that outer component's providers.
 */
public final class AppComponentFactory {
  /**
   * Each call returns a fresh, unconfigured Builder. The module must be set on it before build is
   * called.
   */
  public static AppComponentFactory.Builder builder() {
    return new AppComponentFactory.Builder();
  }

  public static final class Builder {
    private hk.a_2 applicationModule;

    /**
     * Hands the stored module to the new component. Everything the graph needs from the
     * application comes through this one module instance.
     */
    public ServiceComponentBase build() {
      kk.b_2.a(applicationModule, hk.a_2.class);
      return new AppComponentFactory.AppComponentImpl(applicationModule);
    }

    /**
     * Returns the same Builder, so the setter can be chained before build.
     */
    public AppComponentFactory.Builder setApplicationModule(hk.a_2 applicationModule) {
      this.applicationModule = kk.b_2.b(applicationModule);
      return this;
    }

    private Builder() {}
  }

  /**
   * Holds the application-wide providers. Every field is assigned in initialize, which runs inside
   * the constructor. So no provider is read before all of them exist.
   */
  private static final class AppComponentImpl extends ServiceComponentBase {
    private final hk.a_2 applicationModule;

    /**
     * Self reference passed to each SwitchingProvider. Providers reach sibling bindings through it
     * instead of through captured fields.
     */
    private final AppComponentImpl component = this;

    /**
     * The field names do not follow the bound types. For example, apiClient holds the
     * ApiClientFactory binding and dataSource holds the ApiClient binding. Check the type
     * argument, not the name, when wiring a new dependency.
     */
    private rk.a_2<ApiClientFactory> apiClient;

    private rk.a_2<Settings> settings;

    private rk.a_2<TokenApi> tokenStore;

    private rk.a_2<UserApi> userStore;

    private rk.a_2<ConfigApi> configStore;

    private rk.a_2<ApiClient> dataSource;

    private rk.a_2<CustomerStore> localStore;

    private rk.a_2<CustomerApi> remoteStore;

    private rk.a_2<IpayCryptoManager> cryptoManager;

    private rk.a_2<AccountManager> accountManager;

    private rk.a_2<AccountHelper> deviceInfo;

    /**
     * The module is stored before initialize runs. The providers read
     * appComponent.applicationModule only later, inside get, so the stored field is already set by
     * then.
     */
    private AppComponentImpl(hk.a_2 applicationModule) {
      this.applicationModule = applicationModule;
      initialize(applicationModule);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final hk.a_2 applicationModule) {
      // The assignment order here does not have to follow the dependency order. Each
      // SwitchingProvider looks up its dependencies only when get is called, not at construction.
      // For example, tokenStore (id 0) needs apiClient, and apiClient needs settings, but neither
      // is resolved until the first get.
      this.settings = kk.a_2.a(new SwitchingProvider<Settings>(component, 2));
      // The provider id passed here must match the case in SwitchingProvider.get that builds
      // ApiClientFactory. A mismatched id makes get return an object of the wrong type. The
      // unchecked cast lets that through, and it fails later as a ClassCastException at the use
      // site.
      this.apiClient = kk.a_2.a(new SwitchingProvider<ApiClientFactory>(component, 1));
      this.tokenStore = kk.a_2.a(new SwitchingProvider<TokenApi>(component, 0));
      this.userStore = kk.a_2.a(new SwitchingProvider<UserApi>(component, 3));
      this.configStore = kk.a_2.a(new SwitchingProvider<ConfigApi>(component, 4));
      // Id 6 builds ApiClient and id 5 builds CustomerStore. The ids are not in field order. Keep
      // each id tied to its case, not to its position in this method.
      this.dataSource = kk.a_2.a(new SwitchingProvider<ApiClient>(component, 6));
      this.localStore = kk.a_2.a(new SwitchingProvider<CustomerStore>(component, 5));
      this.remoteStore = kk.a_2.a(new SwitchingProvider<CustomerApi>(component, 7));
      this.cryptoManager = kk.a_2.a(new SwitchingProvider<IpayCryptoManager>(component, 8));
      this.accountManager = kk.a_2.a(new SwitchingProvider<AccountManager>(component, 9));
      this.deviceInfo = kk.a_2.a(new SwitchingProvider<AccountHelper>(component, 10));
    }

    /**
     * The body is empty, so no fields of the application object are injected here.
     */
    @Override
    public void injectApplication(IPayApplication application) {
    }

    @Override
    public ActivityRetainedComponentBuilder activityRetainedComponentBuilder() {
      // A new builder is created on every call. Each one yields a separate activity-retained
      // component, and all of them share this application component.
      return new ActivityRetainedComponentBuilder(component);
    }

    private static final class ActivityRetainedComponentBuilder implements fk.b_2 {
      private final AppComponentImpl appComponent;


      @Override
      public ApplicationComponentBase a() {
        return new AppComponentFactory.ActivityRetainedComponentImpl(appComponent);
      }


      private ActivityRetainedComponentBuilder(final AppComponentImpl appComponent) {

        this.appComponent = appComponent;
      }
    }

    /**
     * Builds application bindings by number. Ids 0 to 10 each map to one bound type, and any other
     * id throws AssertionError. Adding a binding needs three things: a new id, a case here, and a
     * matching field wrapped in initialize.
     */
    private static final class SwitchingProvider<T> implements rk.a_2<T> {
      private final AppComponentImpl appComponent;

      private final int providerId;

      SwitchingProvider(AppComponentImpl appComponent, int providerId) {
        this.appComponent = appComponent;
        this.providerId = providerId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Several cases call get on other providers, so building one binding can build others
        // first. For example, asking for TokenApi (case 0) builds ApiClientFactory (case 1), which
        // in turn builds Settings (case 2). A case that reached back to itself through these calls
        // would recurse without end.
        switch (providerId) {
          case 0: // auth.TokenApi 
          // TokenApi, UserApi and ConfigApi (cases 0, 3 and 4) are all made from the
          // ApiClientFactory binding, not from the ApiClient binding in case 6.
          return (T) ProvideTokenApiFactory.provideTokenApi(appComponent.apiClient.get());

          case 1: // auth.ApiClientFactory 
          // This is the only binding that combines another provider's result with a value taken
          // from the module.
          return (T) ProvideApiClientFactoryFactory.provideApiClientFactory(appComponent.settings.get(), hk.c_2.a(appComponent.applicationModule));

          case 2: // com.dorbetor.mobile.util.entity.Settings 
          return (T) ProvideSettingsFactory.provideSettings(hk.c_2.a(appComponent.applicationModule));

          case 3: // auth.UserApi 
          return (T) ProvideUserApiFactory.provideUserApi(appComponent.apiClient.get());

          case 4: // auth.ConfigApi 
          return (T) ProvideConfigApiFactory.provideConfigApi(appComponent.apiClient.get());

          case 5: // customer.CustomerStore 
          // CustomerStore and CustomerApi (cases 5 and 7) take the same two inputs, Settings and
          // ApiClient. Changing either binding affects both stores.
          return (T) ProvideCustomerStoreFactory.provideCustomerStore(appComponent.settings.get(), appComponent.dataSource.get());

          case 6: // app.network.ApiClient 
          return (T) ProvideApiClientFactory.provideApiClient(hk.c_2.a(appComponent.applicationModule));

          case 7: // app.customer.CustomerApi 
          return (T) ProvideCustomerApiFactory.provideCustomerApi(appComponent.settings.get(), appComponent.dataSource.get());

          case 8: // com.dorbetor.mobile.v2.utill.security.IpayCryptoManager 
          return (T) ProvideIpayCryptoManagerFactory.provideIpayCryptoManager(hk.c_2.a(appComponent.applicationModule));

          case 9: // android.accounts.AccountManager 
          return (T) ProvideAccountManagerFactory.provideAccountManager(hk.c_2.a(appComponent.applicationModule));

          case 10: // account.AccountHelper 
          return (T) ProvideAccountHelperFactory.provideAccountHelper(hk.c_2.a(appComponent.applicationModule));

          // This is reached only when a provider is created with an id that has no case. Every id
          // assigned in initialize is covered.
          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * Sits between the application component and each activity component. Its single binding is the
   * retained lifecycle object, requested through the provider with id 0.
   */
  private static final class ActivityRetainedComponentImpl extends ApplicationComponentBase {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl component = this;

    private rk.a_2<ck.a_2> activityRetainedLifecycle;

    /**
     * initialize runs before the constructor returns, so getActivityRetainedLifecycle can be
     * called as soon as construction finishes.
     */
    private ActivityRetainedComponentImpl(AppComponentImpl appComponent) {
      this.appComponent = appComponent;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.activityRetainedLifecycle = kk.a_2.a(new SwitchingProvider<ck.a_2>(appComponent, component, 0));
    }

    @Override
    public ck.a_2 getActivityRetainedLifecycle() {
      // Each call goes through the wrapped provider built in initialize. No value is kept directly
      // in this class.
      return activityRetainedLifecycle.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Passes both outer components along. Activity components built from here reach the
      // application bindings through appComponent.
      return new ActivityComponentBuilder(appComponent, component);
    }

    private static final class SwitchingProvider<T> implements rk.a_2<T> {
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
        // Only id 0 exists. Any other id throws AssertionError.
        switch (providerId) {
          case 0: // ck.a_2 
          return (T) dagger.hilt.android.internal.managers.c_2.a();

          default: throw new AssertionError(providerId);
        }
      }

    }
  }

  /**
   * Collects the Activity before the component is built. a() must come after b(). The activity is
   * checked against Activity.class when the component is created.
   */
  private static final class ActivityComponentBuilder implements fk.a_2 {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private Activity activity;

    private ActivityComponentBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ActivityComponentBuilder b(Activity activity) {
      // Returns this, so b can be chained directly into a.
      this.activity = kk.b_2.b(activity);
      return this;
    }

    @Override
    public InjectorRegistry a() {
      kk.b_2.a(activity, Activity.class);
      return new ActivityComponentImpl(appComponent, activityRetainedComponent, activity);
    }
  }

  /**
   * Per-activity component. It exposes the view model factory builder and one entry point per
   * screen. The activity passed to the constructor is not stored.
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

    @Override
    public gk.a_2.b_2 getViewModelFactoryBuilder() {
      // The factory builder receives the full key set from getInjectorKeys and a fresh
      // ViewModelComponentBuilder. Each factory built from it therefore creates its own view model
      // component.
      return gk.b_2.a(getInjectorKeys(), new ViewModelComponentBuilder(appComponent, activityRetainedComponent));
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
    public void injectActWelcomeToIpay(ActWelcomeToIpay arg0) {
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

    @SuppressWarnings("unchecked")
    public Set<String> getInjectorKeys() {
      // ImmutableSet.of takes six named arguments, and the rest go in a varargs array. The order
      // only affects iteration, not membership. Duplicate keys collapse into one entry. There are
      // 31 key classes, one for each view model provider in ViewModelComponentImpl.
      return ImmutableSet.<String>of(AddBankAccountViewModelKey.provide(), AddBankCardViewModelKey.provide(), AddCardViewModelKey.provide(), BankListViewModelKey.provide(), BaseViewModelKey.provide(), BioMetricsSettingsViewModelKey.provide(), new String[]{CreateAccountViewModelKey.provide(), EkycResubmitViewModelKey.provide(), EkycViewModelKey.provide(), ForgotPasswordMobileVerifyViewModelKey.provide(), ForgotPasswordViewModelKey.provide(), GuidedWalkScreenViewModelKey.provide(), HomePromotionLargeViewModelKey.provide(), HomeVIewModelKey.provide(), InitiateViewModelKey.provide(), LinkAccountViewModelKey.provide(), LoginViewModelKey.provide(), MainViewModelKey.provide(), NewUserMobileVerificationViewModelKey.provide(), PaymentOptionViewModelKey.provide(), PersonalInfoViewModelKey.provide(), PinAuthorizationViewModelKey.provide(), ResetPasswordViewModelKey.provide(), SelectLanguageViewModelKey.provide(), SelfUnlockMobileVerificationViewModelKey.provide(), SelfUnlockViewModelKey.provide(), SplashViewModelKey.provide(), TwoFactorAuthVerificationViewModelKey.provide(), TwoFactorAuthViewModelKey.provide(), VerifyAmountViewModelKey.provide(), WelcomeToIpayViewModelKey.provide()});
    }

    
  }

  /**
   * Both the SavedStateHandle and the lifecycle must be supplied before a() is called. Each is
   * checked against its class at that point.
   */
  private static final class ViewModelComponentBuilder implements fk.c_2 {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private SavedStateHandle savedStateHandleHolder;

    private ck.c_2 viewModelLifecycle;

    private ViewModelComponentBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelComponentBuilder b(
        SavedStateHandle savedStateHandleHolder) {
      // Returns this so the b and c setters can be chained before a().
      this.savedStateHandleHolder = kk.b_2.b(savedStateHandleHolder);
      return this;
    }

    @Override
    public ViewModelComponentBuilder c(
        ck.c_2 viewModelLifecycle) {
      this.viewModelLifecycle = kk.b_2.b(viewModelLifecycle);
      return this;
    }

    /**
     * The handle and lifecycle are passed to the new component. Its initialize accepts them, but
     * no view model constructor in this file receives either one.
     */
    @Override
    public ActivityComponentBase a() {
      kk.b_2.a(savedStateHandleHolder, SavedStateHandle.class);
      kk.b_2.a(viewModelLifecycle, ck.c_2.class);
      return new ViewModelComponentImpl(appComponent, activityRetainedComponent, savedStateHandleHolder, viewModelLifecycle);
    }
  }

  /**
   * Builds view models for one factory. Its providers are stored unwrapped, so every get on them
   * constructs a new view model instance.
   */
  private static final class ViewModelComponentImpl extends ActivityComponentBase {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private rk.a_2<AddBankAccountViewModel> addBankAccountViewModelProvider;

    private rk.a_2<AddBankCardViewModel> addBankCardViewModelProvider;

    private rk.a_2<AddCardViewModel> addCardViewModelProvider;

    private rk.a_2<BankListViewModel> bankListViewModelProvider;

    private rk.a_2<BaseViewModel> baseViewModelProvider;

    private rk.a_2<BioMetricsSettingsViewModel> bioMetricsSettingsViewModelProvider;

    private rk.a_2<CreateAccountViewModel> createAccountViewModelProvider;

    private rk.a_2<EkycResubmitViewModel> ekycResubmitViewModelProvider;

    private rk.a_2<EkycViewModel> ekycViewModelProvider;

    private rk.a_2<ForgotPasswordMobileVerifyViewModel> forgotPasswordMobileVerifyViewModelProvider;

    private rk.a_2<ForgotPasswordViewModel> forgotPasswordViewModelProvider;

    private rk.a_2<GuidedWalkScreenViewModel> guidedWalkScreenViewModelProvider;

    private rk.a_2<HomePromotionLargeViewModel> homePromotionLargeViewModelProvider;

    private rk.a_2<HomeVIewModel> homeViewModelProvider;

    private rk.a_2<InitiateViewModel> initiateViewModelProvider;

    private rk.a_2<LinkAccountViewModel> linkAccountViewModelProvider;

    private rk.a_2<LoginViewModel> loginViewModelProvider;

    private rk.a_2<MainViewModel> mainViewModelProvider;

    private rk.a_2<NewUserMobileVerficationViewModel> newUserMobileVerficationViewModelProvider;

    private rk.a_2<PaymentOptionViewModel> paymentOptionViewModelProvider;

    private rk.a_2<PersonalInfoViewModel> personalInfoViewModelProvider;

    private rk.a_2<PinAuthorizationViewModel> pinAuthorizationViewModelProvider;

    private rk.a_2<ResetPasswordViewModel> resetPasswordViewModelProvider;

    private rk.a_2<SelectLanguageViewModel> selectLanguageViewModelProvider;

    private rk.a_2<SelfUnlockMobileVerificationViewModel> selfUnlockMobileVerificationViewModelProvider;

    private rk.a_2<SelfUnlockViewModel> selfUnlockViewModelProvider;

    private rk.a_2<SplashViewModel> splashViewModelProvider;

    private rk.a_2<TwoFactorAuthVerificationViewModel> twoFactorAuthVerificationViewModelProvider;

    private rk.a_2<TwoFactorAuthViewModel> twoFactorAuthViewModelProvider;

    private rk.a_2<VerifyAmountViewModel> verifyAmountViewModelProvider;

    private rk.a_2<WelcomeToIpayViewModel> welcomeToIpayViewModelProvider;

    private ViewModelComponentImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponent, SavedStateHandle savedStateHandleHolderParam,
        ck.c_2 viewModelLifecycleParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponent;

      initialize(savedStateHandleHolderParam, viewModelLifecycleParam);

    }

    // Shared repository handed to every view model built by this component
    private MainRepository createViewModelDependencies() {
      return new MainRepository(appComponent.tokenStore.get(), appComponent.userStore.get(), appComponent.configStore.get(), appComponent.settings.get(), appComponent.localStore.get(), appComponent.remoteStore.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleHolderParam,
        final ck.c_2 viewModelLifecycleParam) {
      // The ids run from 0 to 30 in alphabetical order of the view model class name. Each id must
      // match its case in SwitchingProvider.get and its entry in getViewModelProviders.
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

    @Override
    public Map<String, rk.a_2<ViewModel>> getViewModelProviders() {
      // The map keys are fully qualified class names. A key that does not exactly match the view
      // model's class name leaves that view model unreachable through this map. The expected size
      // of 31 is the current entry count. ImmutableMap's builder throws at build if the same key
      // is put twice. The raw casts widen each typed provider to a provider of ViewModel.
      return ImmutableMap.<String, rk.a_2<ViewModel>>builderWithExpectedSize(31).put("com.dorbetor.mobile.v2.viewmodel.bank.AddBankAccountViewModel", ((rk.a_2) (addBankAccountViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.AddBankCardViewModel", ((rk.a_2) (addBankCardViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.AddCardViewModel", ((rk.a_2) (addCardViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.BankListViewModel", ((rk.a_2) (bankListViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.BaseViewModel", ((rk.a_2) (baseViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.BioMetricsSettingsViewModel", ((rk.a_2) (bioMetricsSettingsViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.CreateAccountViewModel", ((rk.a_2) (createAccountViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ekyc.EkycResubmitViewModel", ((rk.a_2) (ekycResubmitViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel", ((rk.a_2) (ekycViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ForgotPasswordMobileVerifyViewModel", ((rk.a_2) (forgotPasswordMobileVerifyViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ForgotPasswordViewModel", ((rk.a_2) (forgotPasswordViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.GuidedWalkScreenViewModel", ((rk.a_2) (guidedWalkScreenViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.HomePromotionLargeViewModel", ((rk.a_2) (homePromotionLargeViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.home.HomeVIewModel", ((rk.a_2) (homeViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.InitiateViewModel", ((rk.a_2) (initiateViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.LinkAccountViewModel", ((rk.a_2) (linkAccountViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.LoginViewModel", ((rk.a_2) (loginViewModelProvider))).put("com.dorbetor.mobile.viewmodel.MainViewModel", ((rk.a_2) (mainViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.NewUserMobileVerficationViewModel", ((rk.a_2) (newUserMobileVerficationViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.PaymentOptionViewModel", ((rk.a_2) (paymentOptionViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.PersonalInfoViewModel", ((rk.a_2) (personalInfoViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.PinAuthorizationViewModel", ((rk.a_2) (pinAuthorizationViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.ResetPasswordViewModel", ((rk.a_2) (resetPasswordViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.SelectLanguageViewModel", ((rk.a_2) (selectLanguageViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockMobileVerificationViewModel", ((rk.a_2) (selfUnlockMobileVerificationViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockViewModel", ((rk.a_2) (selfUnlockViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.SplashViewModel", ((rk.a_2) (splashViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthVerificationViewModel", ((rk.a_2) (twoFactorAuthVerificationViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthViewModel", ((rk.a_2) (twoFactorAuthViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.bank.VerifyAmountViewModel", ((rk.a_2) (verifyAmountViewModelProvider))).put("com.dorbetor.mobile.v2.viewmodel.WelcomeToIpayViewModel", ((rk.a_2) (welcomeToIpayViewModelProvider))).build();
    }

    /**
     * Constructs view models by number, ids 0 to 30. Any other id throws AssertionError.
     */
    private static final class SwitchingProvider<T> implements rk.a_2<T> {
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

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Almost every case passes the same leading arguments: a new repository, Settings, and a
        // value taken from the application module. The exceptions are noted at their cases.
        switch (providerId) {
          case 0: // com.dorbetor.mobile.v2.viewmodel.bank.AddBankAccountViewModel 
          return (T) new AddBankAccountViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 1: // com.dorbetor.mobile.v2.viewmodel.AddBankCardViewModel 
          return (T) new AddBankCardViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 2: // com.dorbetor.mobile.v2.viewmodel.bank.AddCardViewModel 
          return (T) new AddCardViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 3: // com.dorbetor.mobile.v2.viewmodel.bank.BankListViewModel 
          return (T) new BankListViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 4: // com.dorbetor.mobile.v2.viewmodel.BaseViewModel 
          // BaseViewModel also receives the crypto manager, which no other view model here is
          // given.
          return (T) new BaseViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.cryptoManager.get(), hk.b_2.a(appComponent.applicationModule));

          case 5: // com.dorbetor.mobile.v2.viewmodel.BioMetricsSettingsViewModel 
          return (T) new BioMetricsSettingsViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 6: // com.dorbetor.mobile.v2.viewmodel.CreateAccountViewModel 
          return (T) new CreateAccountViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 7: // com.dorbetor.mobile.v2.viewmodel.ekyc.EkycResubmitViewModel 
          return (T) new EkycResubmitViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 8: // com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel 
          return (T) new EkycViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 9: // com.dorbetor.mobile.v2.viewmodel.ForgotPasswordMobileVerifyViewModel 
          return (T) new ForgotPasswordMobileVerifyViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 10: // com.dorbetor.mobile.v2.viewmodel.ForgotPasswordViewModel 
          return (T) new ForgotPasswordViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 11: // com.dorbetor.mobile.v2.viewmodel.GuidedWalkScreenViewModel 
          return (T) new GuidedWalkScreenViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 12: // com.dorbetor.mobile.v2.viewmodel.HomePromotionLargeViewModel 
          return (T) new HomePromotionLargeViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 13: // com.dorbetor.mobile.v2.viewmodel.home.HomeVIewModel 
          return (T) new HomeVIewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 14: // com.dorbetor.mobile.v2.viewmodel.InitiateViewModel 
          return (T) new InitiateViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 15: // com.dorbetor.mobile.v2.viewmodel.bank.LinkAccountViewModel 
          return (T) new LinkAccountViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 16: // com.dorbetor.mobile.v2.viewmodel.LoginViewModel 
          // LoginViewModel, PinAuthorizationViewModel and SelfUnlockViewModel (cases 16, 21 and
          // 25) are the only ones given AccountManager.
          return (T) new LoginViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.accountManager.get(), hk.b_2.a(appComponent.applicationModule));

          case 17: // com.dorbetor.mobile.viewmodel.MainViewModel 
          // MainViewModel receives only the repository, with no Settings and no module value.
          return (T) new MainViewModel(viewModelComponentImpl.createViewModelDependencies());

          case 18: // com.dorbetor.mobile.v2.viewmodel.NewUserMobileVerficationViewModel 
          return (T) new NewUserMobileVerficationViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 19: // com.dorbetor.mobile.v2.viewmodel.bank.PaymentOptionViewModel 
          return (T) new PaymentOptionViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 20: // com.dorbetor.mobile.v2.viewmodel.PersonalInfoViewModel 
          return (T) new PersonalInfoViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 21: // com.dorbetor.mobile.v2.viewmodel.PinAuthorizationViewModel 
          return (T) new PinAuthorizationViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.accountManager.get(), hk.b_2.a(appComponent.applicationModule));

          case 22: // com.dorbetor.mobile.v2.viewmodel.ResetPasswordViewModel 
          return (T) new ResetPasswordViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 23: // com.dorbetor.mobile.v2.viewmodel.SelectLanguageViewModel 
          // SelectLanguageViewModel is the only view model built without a repository. It receives
          // Settings alone.
          return (T) new SelectLanguageViewModel(appComponent.settings.get());

          case 24: // com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockMobileVerificationViewModel 
          return (T) new SelfUnlockMobileVerificationViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 25: // com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockViewModel 
          return (T) new SelfUnlockViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.accountManager.get(), hk.b_2.a(appComponent.applicationModule));

          case 26: // com.dorbetor.mobile.v2.viewmodel.SplashViewModel 
          // SplashViewModel is the only one given the AccountHelper binding, which is held in the
          // deviceInfo field.
          return (T) new SplashViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), appComponent.deviceInfo.get(), hk.b_2.a(appComponent.applicationModule));

          case 27: // com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthVerificationViewModel 
          return (T) new TwoFactorAuthVerificationViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 28: // com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthViewModel 
          return (T) new TwoFactorAuthViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 29: // com.dorbetor.mobile.v2.viewmodel.bank.VerifyAmountViewModel 
          return (T) new VerifyAmountViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          case 30: // com.dorbetor.mobile.v2.viewmodel.WelcomeToIpayViewModel 
          return (T) new WelcomeToIpayViewModel(viewModelComponentImpl.createViewModelDependencies(), appComponent.settings.get(), hk.b_2.a(appComponent.applicationModule));

          // This is reached only if a provider is built with an id outside 0 to 30. Every id
          // assigned in initialize has a case.
          default: throw new AssertionError(providerId);
        }
      }

    }
  }
}
