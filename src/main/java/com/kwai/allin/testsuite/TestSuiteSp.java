/*
 * Offers an environment flag getter and setter; the getter returns false for any context and the
 * setter stores nothing.
 */
package com.kwai.allin.testsuite;

import android.content.Context;

public class TestSuiteSp {
  private final String PRIVATE_ENV_FLAG = "private_local_env_flag";

  public TestSuiteSp() {
  }

  public boolean getEnvFlag(Context context){
    return  false;
  }

  public void setEnvFlag(Context context) {
  }
}
