package com.dorbetor.mobile.v2;

import com.dorbetor.mobile.v2.view.BioMetricsSettingsInjector;
import com.dorbetor.mobile.v2.view.CreateAccountInjector;
import com.dorbetor.mobile.v2.view.ForgotPasswordInjector;
import com.dorbetor.mobile.v2.view.ForgotPasswordMobileVerifyInjector;
import com.dorbetor.mobile.v2.view.GuidedWalkScreenInjector;
import com.dorbetor.mobile.v2.view.HomePromotionLargeBannerInjector;
import com.dorbetor.mobile.v2.view.InitateInjector;
import com.dorbetor.mobile.v2.view.IpayContactMethodsInjector;
import com.dorbetor.mobile.v2.view.LoginNewInjector;
import com.dorbetor.mobile.v2.view.NewUserMobileVerificationInjector;
import com.dorbetor.mobile.v2.view.PersonalInfoInjector;
import com.dorbetor.mobile.v2.view.PinAuthorizationInjector;
import com.dorbetor.mobile.v2.view.RegistrationSuccessInjector;
import com.dorbetor.mobile.v2.view.ResetPasswordInjector;
import com.dorbetor.mobile.v2.view.SelectLanguageInjector;
import com.dorbetor.mobile.v2.view.SplashInjector;
import com.dorbetor.mobile.v2.view.UpdateOldRegisteredCustomerInjector;
import com.dorbetor.mobile.v2.view.WelcomeToIpayInjector;
import com.dorbetor.mobile.v2.view.bank.Act3dsVerificationListener;
import com.dorbetor.mobile.v2.view.bank.AddBankAccountListener;
import com.dorbetor.mobile.v2.view.bank.AddBankOrCardListener;
import com.dorbetor.mobile.v2.view.bank.AddCardListener;
import com.dorbetor.mobile.v2.view.bank.BankListListener;
import com.dorbetor.mobile.v2.view.bank.LinkAccountListener;
import com.dorbetor.mobile.v2.view.bank.VerifyAmountListener;
import com.dorbetor.mobile.v2.view.ekyc.EkycHomeListener;
import com.dorbetor.mobile.v2.view.ekyc.EkycIdentificationListener;
import com.dorbetor.mobile.v2.view.ekyc.EkycPersonalInfoListener;
import com.dorbetor.mobile.v2.view.ekyc.EkycResubmitListener;
import com.dorbetor.mobile.v2.view.home.HomeListener;
import com.dorbetor.mobile.v2.view.selfunlock.SelfUnlockHomeListener;
import com.dorbetor.mobile.v2.view.selfunlock.SelfUnlockMobileVerificationListener;
import com.dorbetor.mobile.v2.view.twofactorauth.TwoFactorCodeInjector;
import com.dorbetor.mobile.v2.view.twofactorauth.TwoFactorInjector;

/**
 * Hilt component base that collects the injectors of the app's activities.
 */
public abstract class InjectorRegistry
        implements ActBaseInjector,
        BioMetricsSettingsInjector,
        CreateAccountInjector,
        ForgotPasswordInjector,
        ForgotPasswordMobileVerifyInjector,
        GuidedWalkScreenInjector,
        HomePromotionLargeBannerInjector,
        InitateInjector,
        IpayContactMethodsInjector,
        LoginNewInjector,
        NewUserMobileVerificationInjector,
        PersonalInfoInjector,
        PinAuthorizationInjector,
        RegistrationSuccessInjector,
        ResetPasswordInjector,
        SelectLanguageInjector,
        SplashInjector,
        Act3dsVerificationListener,
        EkycHomeListener,
        VerifyAmountListener,
        AddCardListener,
        BankListListener,
        AddBankAccountListener,
        LinkAccountListener,
        AddBankOrCardListener,
        UpdateOldRegisteredCustomerInjector,
        WelcomeToIpayInjector,
        EkycIdentificationListener,
        EkycPersonalInfoListener,
        EkycResubmitListener,
        HomeListener,
        SelfUnlockHomeListener,
        SelfUnlockMobileVerificationListener,
        TwoFactorInjector,
        TwoFactorCodeInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
