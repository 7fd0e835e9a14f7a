/*
 * Immutable complex number: arithmetic returns new instances and leaves the operands unchanged.
 * equals compares both parts with ==, so a NaN part never matches, and the exact class check keeps
 * subclasses from being equal.
 */
package unnamed;

import java.util.Objects;

public class Complex {

    public final double real;
    public final double imaginary;
    public Complex(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
    }

    public double abs() {
        // Math.hypot computes the modulus without intermediate overflow; 3+4i gives 5.
        return Math.hypot(real, imaginary);
    }

    public Complex add(final Complex b) {
        double real = this.real + b.real;
        double imaginary = this.imaginary + b.imaginary;
        return new Complex(real, imaginary);
    }

    public Complex subtract(final Complex b) {
        double real = this.real - b.real;
        double imaginary = this.imaginary - b.imaginary;
        return new Complex(real, imaginary);
    }

    public Complex multiply(final Complex b) {
        // (a+bi)(c+di) = (ac-bd) + (ad+bc)i; for example (1+2i)(3+4i) gives -5+10i.
        double real = this.real * b.real - this.imaginary * b.imaginary;
        double imaginary = this.real * b.imaginary + this.imaginary * b.real;
        return new Complex(real, imaginary);
    }

    @Override public boolean equals(Object obj) {
        if (obj == null) return false;
        if (Complex.class != obj.getClass()) return false;
        Complex b = (Complex) obj;
        return real == b.real && imaginary == b.imaginary;
    }

    @Override public int hashCode() {
        return Objects.hash(real, imaginary);
    }

    @Override public String toString() {
        // 3+4i prints as hypot: 5.0, complex: 3.0+4.0i.
        return String.format("hypot: %s, complex: %s+%si", abs(), real, imaginary);
    }

    public double getReal() {
        return real;
    }

    public double getImaginary() {
        return imaginary;
    }
}
