package sl;

import java.util.Set;

import tk.s_2;

public final class d_2 {

    /**
     * True only when ym.d_2.x accepts the descriptor and the set from receiver.b() contains g() of
     * its class id.
     */
    public static final boolean a(c_2 receiver, vl.e_2 classDescriptor) {
        fl.m_2.f(receiver, "<this>");
        fl.m_2.f(classDescriptor, "classDescriptor");
        if (ym.d_2.x(classDescriptor)) {
            Set<um.b_2> classIds = receiver.b();
            um.b_2 classId = cn.a_2.h(classDescriptor);
            if (s_2.L(classIds, classId == null ? null : classId.g())) {
                return true;
            }
        }
        return false;
    }
}
