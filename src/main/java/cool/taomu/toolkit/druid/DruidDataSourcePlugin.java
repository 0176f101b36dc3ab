/*
 * Registers a Druid connection pool with the platform. module() supplies a Guice module that binds
 * DataSource to DruidDataSourceProvider. init and start do nothing, and packages returns null.
 */
package cool.taomu.toolkit.druid;

import com.google.inject.AbstractModule;
import com.google.inject.Module;

import cool.taomu.toolkit.druid.provider.DruidDataSourceProvider;
import cool.taomu.toolkit.platform.inter.IPlatform;

import javax.sql.DataSource;

/**
 * Druid连接池插件
 */
public class DruidDataSourcePlugin implements IPlatform {

	@Override
	public String note() {
		return "Alibaba Druid数据库连接池";
	}

	@Override
	public void init() {

	}

	@Override
	public void start() {

	}

	@Override
	public String packages() {
		return null;
	}
    
	@Override
	public Module module() {
		return new AbstractModule() {
            @Override
            public void configure() {
            	// asEagerSingleton makes Guice get the pool once, while the injector is built, and
            	// give that one DataSource to every injection point.
            	bind(DataSource.class).toProvider(DruidDataSourceProvider.class).asEagerSingleton();
            }
        };
	}

}
