/*
 * Process-wide singleton holding a mutable code string that starts as "0", plus a push on/off flag
 * that is not kept in memory but read from and written to MmkvUtilKJ under the key "person_push".
 */
package com.kc.scan.quick.config;

import com.kc.scan.quick.util.MmkvUtilKJ;

public class KJPSAC {
    public static volatile KJPSAC instance;

    public String code = "0";
    public static KJPSAC getInstance() {//懒汉方式，加了synchronized表示线程安全,synchronized使当前对象只能被一个线程访问
        if (instance == null) {
            synchronized (KJPSAC.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                if (instance == null) {
                    instance = new KJPSAC();
                }
            }
        }
        return instance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPush(boolean isPush) {
        MmkvUtilKJ.set("person_push", isPush);
    }

    public boolean getPush() {
        return MmkvUtilKJ.getBooleanNew("person_push");
    }
}
