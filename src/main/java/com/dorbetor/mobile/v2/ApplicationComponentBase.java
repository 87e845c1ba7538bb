package com.dorbetor.mobile.v2;

import dagger.hilt.android.internal.managers.a_2;

import dk.b_2;

// Hilt component base; its members are generated.
public abstract class ApplicationComponentBase implements
b_2,
        a_2.a_3,
dagger.hilt.android.internal.managers.b_2.d_2,
        jk.a_2
{
}
