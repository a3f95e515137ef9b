/*
 * Single entry point for commands: an int identifies the command, and the call is sent with params
 * and answered with params.
 */
package com.dradario.app;

/**
 * The game's one command interface to the platform (the activity): a numbered command with its
 * params, answered with params that may carry a result.
 */
public interface Initializable {

    CommandParams dispatchCommand(int command, CommandParams params);

}
