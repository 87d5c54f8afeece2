/*
 * Fluent contract: each setter returns a MarginBuilder so calls can chain before build() produces
 * Margins.
 */
package app.analytics;

interface MarginBuilder {
    MarginBuilder setMarginLeft(int left);

    MarginBuilder setMarginTop(int top);

    MarginBuilder setMarginBottom(int bottom);

    MarginBuilder setMargin(int margin);

    Margins build();
}
