package com.dorbetor.mobile.v2;

import dk.c_2;

import gk.d_2;

import jk.a_2;

/**
 * Hilt component base; its members are generated.
 */
public abstract class ActivityComponentBase implements c_2,
d_2.b_2,
        a_2 {

}
