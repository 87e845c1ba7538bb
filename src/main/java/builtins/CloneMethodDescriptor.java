package builtins;

import java.util.List;

import ln.n_2;

import tk.s_2;

import vl.d0_2;
import vl.t_2;
import vl.x_2;
import vl.y0_2;

import yl.g0_2;

/**
 * Member scope that adds an open "clone" function to its containing class.
 */
public final class CloneMethodDescriptor extends fn.e_2 {

     public CloneMethodDescriptor(n_2 storageManager, vl.e_2 containingClass) {
         super(storageManager, containingClass);
     }

    /**
     * Returns exactly one function, named "clone", with DECLARATION kind and OPEN modality, so
     * subclasses may override it.
     */
    @Override
    protected List<x_2> i() {
         g0_2 cloneFunction = g0_2.v1(
                l(),
                wl.g_2.o.b(),
                cloneName,
                vl.b_2.a_2.DECLARATION,
                y0_2.a
        );
        cloneFunction.b1(
                null,
                l().S0(),
                s_2.j(),
                s_2.j(),
                cn.a_2.g(l()).i(),
                d0_2.OPEN,
                t_2.c
        );
        return s_2.e(cloneFunction);
    }

    private static final um.f_2 cloneName;

    public static final class Companion
    {
        private Companion() {
        }

        public final um.f_2 getCloneName() {
            return CloneMethodDescriptor.getCloneName();
        }
    }

    public static final CloneMethodDescriptor.Companion Companion = new CloneMethodDescriptor.Companion();

    public static final um.f_2 getCloneName() {
        return cloneName;
    }

    static {
        // The name is built once during class initialization and shared by getCloneName and the
        // Companion accessor.
        um.f_2 name = um.f_2.o("clone");
        cloneName = name;
    }
 }
