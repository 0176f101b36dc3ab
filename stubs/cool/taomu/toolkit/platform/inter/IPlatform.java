package cool.taomu.toolkit.platform.inter;

import com.google.inject.Module;

/**
 * Stand-in for the host platform's plug-in interface; the host itself is not part of this
 * project. Holds only the members a plug-in overrides.
 */
public interface IPlatform {

	String note();

	void init();

	void start();

	String packages();

	Module module();

}
