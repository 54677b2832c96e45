/*
 * Spring Boot entry point: main starts the application context from this package, and
 * @EnableCaching turns on Spring's cache annotations for its beans.
 */
package com.zentenor.ihotel;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

@SpringBootApplication
@EnableCaching
public class IhotelApplication {

    public static void main(String[] args) {
        SpringApplication.run(IhotelApplication.class, args);
    }
}
