package com.dradario.custoppromos.exceptions;

import com.dradario.custoppromos.Module;

/**
 * Something gone wrong with modules. Can't find module with given {@link Class}
 */
public class ModuleNotFoundException extends Throwable {
    /**
     * Extends Throwable directly, so it is checked and is not caught by catch (Exception) blocks.
     */
    public ModuleNotFoundException(Class<? extends Module> moduleClass) {
        super("Can't find module with class " + moduleClass);
    }

}
