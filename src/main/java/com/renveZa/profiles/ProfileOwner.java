/*
 * Casts the table entry for a model name to a profile; ConfigLoader treats a null result as an
 * unknown model.
 */
package com.renveZa.profiles;

/** 持有机型参数表，按机型名查找 */
final class ProfileOwner {
    private final DeviceProfileMap profiles = new DeviceProfileMap(this);

    AudioConstants find(String model) {
        return (AudioConstants) profiles.get(model);
    }
}
