// Stand-in for the Miterix ad SDK's user targeting parameters, written from this app's
// MiterixBannerForGoogle; not the SDK itself. It keeps what it is given.
package com.miterix.api.ads.sdk;

public final class MiterixUserConfig {

    private int age;
    private Gender gender;
    private String zipCode;

    public MiterixUserConfig setAge(int age) {
        this.age = age;
        return this;
    }

    public MiterixUserConfig setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public MiterixUserConfig setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    public enum Gender {
        MALE,
        FEMALE
    }
}
