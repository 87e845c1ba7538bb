package com.dorbetor.mobile.v2;

import dagger.hilt.android.internal.managers.b_2;

import jk.a_2;

/**
 * Hilt component base that injects {@link IPayApplication}.
 */
public abstract class ServiceComponentBase implements ApplicationInjector,
b_2.b_3,
        a_2 {
}
