/*
 * Declares a final scheduler type that adds nothing to its m_2 superclass.
 */
package app.scheduler;

import a6.m_2;

public final class DefaultScheduler extends m_2 {}
