/*
 * Builds a Guice injector from the plug-in's module and a Properties object whose keys are bound
 * as named String constants, then checks the DataSource it yields as a Druid pool. The injector
 * helper stores that pool in a field so that the AfterEach hook can close it after every test. The
 * tests cover a query through the pool, reuse of one instance, optional settings, and both failing
 * and unparseable input.
 */
package cool.taomu.toolkit.druid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.name.Names;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Joins the plug-in as a host does: its module plus the settings bound as named constants.
 */
public class DruidDataSourcePluginTest {

	/**
	 * Assigned only once injector creation and lookup succeed, so a failed createInjector leaves
	 * it unchanged.
	 */
	private DruidDataSource pool;

	/**
	 * The URL names an in-memory H2 database, so the tests need no external server.
	 */
	private Properties required() {
		Properties properties = new Properties();
		properties.setProperty("taomu.jdbc.driver", "org.h2.Driver");
		properties.setProperty("taomu.jdbc.url", "jdbc:h2:mem:test");
		properties.setProperty("taomu.jdbc.username", "sa");
		properties.setProperty("taomu.jdbc.password", "");
		return properties;
	}

	private Injector injector(Properties properties) {
		// Names.bindProperties turns each property key into a @Named String binding, which is the
		// form the plug-in's module reads its settings from.
		Injector injector = Guice.createInjector(new DruidDataSourcePlugin().module(), binder -> Names.bindProperties(binder, properties));
		// This cast throws ClassCastException if the DataSource binding is not a Druid pool.
		pool = (DruidDataSource) injector.getInstance(DataSource.class);
		return injector;
	}

	@AfterEach
	public void close() {
		if (pool != null) {
			pool.close();
		}
	}

	@Test
	public void poolRunsQueryAndIsShared() throws Exception {
		Injector injector = injector(required());
		// For SELECT 6 * 7, H2 returns one row holding 42.
		try (Connection connection = pool.getConnection(); ResultSet rows = connection.createStatement().executeQuery("SELECT 6 * 7")) {
			assertTrue(rows.next());
			assertEquals(42, rows.getInt(1));
		}
		// A second lookup must return the same pool object.
		assertSame(pool, injector.getInstance(DataSource.class));
	}

	@Test
	public void boundOptionalSettingsReachPoolAndUnboundKeepDefault() {
		Properties properties = required();
		properties.setProperty("taomu.jdbc.maxActive", "5");
		properties.setProperty("taomu.jdbc.initialSize", "2");
		// The value 2 is the JDBC constant TRANSACTION_READ_COMMITTED, which is what the check
		// below expects.
		properties.setProperty("taomu.jdbc.transactionIsolation", "2");
		properties.setProperty("taomu.jdbc.validationQuery", "SELECT 1");
		properties.setProperty("taomu.jdbc.testOnBorrow", "true");
		injector(properties);
		assertEquals(5, pool.getMaxActive());
		assertEquals(2, pool.getInitialSize());
		assertEquals(Integer.valueOf(Connection.TRANSACTION_READ_COMMITTED), pool.getDefaultTransactionIsolation());
		assertEquals("SELECT 1", pool.getValidationQuery());
		assertTrue(pool.isTestOnBorrow());
		// minIdle was never set, so the pool must keep the default of a freshly constructed
		// DruidDataSource.
		assertEquals(new DruidDataSource().getMinIdle(), pool.getMinIdle());
	}

	@Test
	public void missingRequiredFailsStartupAndNonNumericOptionalIsSkipped() {
		Properties missing = required();
		missing.remove("taomu.jdbc.url");
		// Without a URL, createInjector throws before pool is reassigned.
		assertThrows(CreationException.class, () -> injector(missing));
		Properties nonNumeric = required();
		nonNumeric.setProperty("taomu.jdbc.maxActive", "many");
		injector(nonNumeric);
		// Because "many" is not a number, maxActive stays at Druid's default and startup still
		// succeeds.
		assertEquals(new DruidDataSource().getMaxActive(), pool.getMaxActive());
	}

}
