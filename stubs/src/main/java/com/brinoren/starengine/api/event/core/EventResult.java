// Stand-in for StarEngine's EventResult (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.event.core;

/** PASS goes on to the next hook, STOP ends the chain, CANCEL ends it and cancels. */
public enum EventResult { PASS, STOP, CANCEL }
